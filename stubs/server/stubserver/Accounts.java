package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Accounts {

    static void register(StubServer s) {
    }
}
