/* Stand-in for the Fragmentation library (not served by any registry): global configuration,
   written from this project's callers. No debug stack view is shown. */
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    private static volatile Fragmentation sInstance;
    private final int mMode;
    private final boolean mDebug;

    private Fragmentation(FragmentationBuilder builder) {
        mMode = builder.mMode;
        mDebug = builder.mDebug;
    }

    public static Fragmentation getDefault() {
        if (sInstance == null) sInstance = new Fragmentation(new FragmentationBuilder());
        return sInstance;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public int getMode() {
        return mMode;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static class FragmentationBuilder {
        int mMode = NONE;
        boolean mDebug;

        public FragmentationBuilder stackViewMode(int mode) {
            mMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
