package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Fences {

    static void register(StubServer s) {
    }
}
