package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Version {

    static void register(StubServer s) {
    }
}
