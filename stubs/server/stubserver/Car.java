package stubserver;

/** Routes of one area of the server replacement (see StubServer). */
class Car {

    static void register(StubServer s) {
    }
}
