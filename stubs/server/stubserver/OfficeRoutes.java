package stubserver;

/** Paths of the stand-in server (see StubServer). */
class OfficeRoutes {

	static void register(StubServer s) {
	}
}
