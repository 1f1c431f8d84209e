// Stand-in for the consent SDK's request parameters: holds the debug settings.
package consent;

public class ConsentRequestParameters {
    public final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
        this.consentDebugSettings = consentDebugSettings;
    }

    public static class ConsentRequestParametersBuilder {
        private ConsentDebugSettings consentDebugSettings;

        public ConsentRequestParametersBuilder setConsentDebugSettings(ConsentDebugSettings settings) {
            consentDebugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(consentDebugSettings); }
    }
}
