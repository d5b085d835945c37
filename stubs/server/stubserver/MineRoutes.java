package stubserver;

/** Paths of the stand-in server (see StubServer). */
class MineRoutes {

	static void register(StubServer s) {
	}
}
