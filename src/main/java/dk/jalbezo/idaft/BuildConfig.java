package dk.jalbezo.idaft;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
