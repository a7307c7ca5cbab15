package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Service {

    static void register(StubServer s) {
    }
}
