package com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui;

/**
 * Lets the app give its own layouts for the loading and retry states of a page container. When a
 * layout is not given (null), the SDK's default one is used.
 */
public final class PageContainerCustomUi {

    private final RetryCustomUI retryCustomUI;
    private final LoaderCustomUI loaderCustomUI;

    private PageContainerCustomUi(RetryCustomUI retryCustomUI, LoaderCustomUI loaderCustomUI) {
        this.retryCustomUI = retryCustomUI;
        this.loaderCustomUI = loaderCustomUI;
    }

    public RetryCustomUI getRetryCustomUI() {
        return retryCustomUI;
    }

    public LoaderCustomUI getLoaderCustomUI() {
        return loaderCustomUI;
    }

    /**
     * A layout holding a retry container (shown when the configuration could not be had) with a
     * retry button inside.
     */
    public static final class RetryCustomUI {
        private final int layoutResID;
        private final int retryContainerId;
        private final int retryButtonId;

        public RetryCustomUI(int layoutResID, int retryContainerId, int retryButtonId) {
            this.layoutResID = layoutResID;
            this.retryContainerId = retryContainerId;
            this.retryButtonId = retryButtonId;
        }

        public int getLayoutResID() {
            return layoutResID;
        }

        public int getRetryContainerId() {
            return retryContainerId;
        }

        public int getRetryButtonId() {
            return retryButtonId;
        }
    }

    /**
     * A layout holding the loader container shown while the configuration is synchronized.
     */
    public static final class LoaderCustomUI {
        private final int layoutResID;
        private final int loaderContainerId;

        public LoaderCustomUI(int layoutResID, int loaderContainerId) {
            this.layoutResID = layoutResID;
            this.loaderContainerId = loaderContainerId;
        }

        public int getLayoutResID() {
            return layoutResID;
        }

        public int getLoaderContainerId() {
            return loaderContainerId;
        }
    }

    public static final class Builder {
        private RetryCustomUI retryCustomUI;
        private LoaderCustomUI loaderCustomUI;

        public Builder retryCustomUI(RetryCustomUI retryCustomUI) {
            this.retryCustomUI = retryCustomUI;
            return this;
        }

        public Builder loaderCustomUI(LoaderCustomUI loaderCustomUI) {
            this.loaderCustomUI = loaderCustomUI;
            return this;
        }

        public PageContainerCustomUi build() {
            return new PageContainerCustomUi(retryCustomUI, loaderCustomUI);
        }
    }
}
