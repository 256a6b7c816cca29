package unnamed;

/**
 * Values of the running build: one carrier profile (carrier name, device model and brand,
 * keyboard, build number, flags), which callers reach as device, info, current, config, profile,
 * flags or u, and the configuration fields that ResolutionMatcher, the one subclass,
 * holds per instance.
 */
public class CarrierBuild {

	/**
	 * One carrier build's values. model and brand name the carrier's own device line, so they
	 * start as the carrier name.
	 */
	public static class Profile {
		public String carrier;
		public String name;
		public String l;
		public String model;
		public String brand;
		public String keyboard = "Qwerty";
		public String buildNumber = "0";
		public boolean restricted;
		public boolean directRoute;
		public boolean debug;

		public Profile(String carrier) {
			this.carrier = carrier;
			this.name = carrier;
			this.l = carrier;
			this.model = carrier;
			this.brand = carrier;
		}
	}

	// The manifest's package is the Telcel build, so that is the profile until setCarrier runs
	public static Profile device = new Profile("Telcel");
	public static Profile info = device;
	public static Profile current = device;
	public static Profile config = device;
	public static Profile profile = device;
	public static Profile flags = device;
	public static Profile u = device;

	/** The instance made last (ResolutionMatcher.getInstance sets it). */
	public static CarrierBuild activeInstance;

	// Configuration values, loaded with the device configuration (appConfig_*.dat)
	public String carrier;
	public String platformName = "android";
	public String version;
	public String deviceName = android.os.Build.MODEL;
	public String audioFormat;
	public String language;
	public String buildType;
	public boolean paused;
	public boolean ready;
	public boolean featureEnabled;

	/**
	 * Selects the profile of the carrier whose activity started the app: a carrier name, or the
	 * activity's package (…android.cingular, .gpstelcel, .sprint, .nii, .niimx).
	 */
	public static void setCarrier(String carrierOrPackage) {
		String name = carrierOrPackage.substring(carrierOrPackage.lastIndexOf('.') + 1);
		if(name.equalsIgnoreCase("gpstelcel")) {
			name = "Telcel";
		} else if(name.equalsIgnoreCase("sprint")) {
			name = "SprintPcs";
		} else if(name.equalsIgnoreCase("nii") || name.equalsIgnoreCase("niimx")) {
			name = "NII";
		}
		Profile p = new Profile(name);
		p.buildNumber = device.buildNumber;
		p.keyboard = device.keyboard;
		p.debug = device.debug;
		device = info = current = config = profile = flags = u = p;
		if(activeInstance != null) {
			activeInstance.carrier = name;
		}
	}

	/** The app's run state, set from the activity's lifecycle. */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setActive(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Takes keyboard kind, debug flag and build number from the installed package.
	 */
	public static void readDevice(android.content.Context context) {
		android.content.res.Configuration c = context.getResources().getConfiguration();
		device.keyboard = c.keyboard == android.content.res.Configuration.KEYBOARD_QWERTY ? "Qwerty" : "Compact";
		device.debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		try {
			device.buildNumber = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch(android.content.pm.PackageManager.NameNotFoundException e) {
		}
	}
}
