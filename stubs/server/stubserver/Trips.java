package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Trips {

    static void register(StubServer s) {
    }
}
