package stubserver;

/** Paths of the stand-in server (see StubServer). */
class NewsRoutes {

	static void register(StubServer s) {
	}
}
