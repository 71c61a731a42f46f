/* Stand-in for the Fragmentation library (not served by any registry): global configuration,
   written from this project's callers. No debug stack view is shown, so the settings are not kept. */
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int BUBBLE = 1;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
