package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Messages {

    static void register(StubServer s) {
    }
}
