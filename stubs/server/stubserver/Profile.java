package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Profile {

    static void register(StubServer s) {
    }
}
