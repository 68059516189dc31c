package options;

import settings.ModelSettings;

/**
 * The options a client was started with.
 */
public final class ClientOptions {

    public final ModelSettings settings;

    public ClientOptions(ModelSettings settings) {
        // The settings are shared, not copied, so later changes to them show here.
        this.settings = settings;
    }
}
