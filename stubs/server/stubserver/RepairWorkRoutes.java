package stubserver;

/** Paths of the stand-in server (see StubServer). */
class RepairWorkRoutes {

	static void register(StubServer s) {
	}
}
