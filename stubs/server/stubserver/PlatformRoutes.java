package stubserver;

/** Paths of the stand-in server (see StubServer). */
class PlatformRoutes {

	static void register(StubServer s) {
	}
}
