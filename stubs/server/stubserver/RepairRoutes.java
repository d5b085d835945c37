package stubserver;

/** Paths of the stand-in server (see StubServer). */
class RepairRoutes {

	static void register(StubServer s) {
	}
}
