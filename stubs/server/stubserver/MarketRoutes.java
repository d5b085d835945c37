package stubserver;

/** Paths of the stand-in server (see StubServer). */
class MarketRoutes {

	static void register(StubServer s) {
	}
}
