package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The game's language: setLocale chooses it, setDefaultLocale applies the chosen default to a
 * context's resources.
 */
public class LocaleUtil {

	public static void setLocale(Context context, String language) {
		Locale.setDefault(new Locale(language));
	}

	@SuppressWarnings("deprecation")
	public static void setDefaultLocale(Context context) {
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(Locale.getDefault());
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
