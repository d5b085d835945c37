package stubserver;

/** Paths of the stand-in server (see StubServer). */
class SupervisionRoutes {

	static void register(StubServer s) {
	}
}
