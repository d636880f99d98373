package app.connectivity;

import app.download.ProgressCallback;

class DownloadProgressListener implements ProgressCallback {
    final ConnectivityViewModel viewModel;

    DownloadProgressListener(ConnectivityViewModel connectivityViewModel) {
        this.viewModel = connectivityViewModel;
    }

    @Override
    public void onProgress(float f, long l, long l2) {
        long l3 = ConnectivityViewModel.getLastProgressMillis(this.viewModel);
        DownloadProgress downloadProgress = new DownloadProgress(System.currentTimeMillis() - l3, f, l2);
        this.viewModel.downloadProgress.set(downloadProgress);
    }

    @Override
    public void onStart() {
        ConnectivityViewModel.setLastProgressMillis(this.viewModel, System.currentTimeMillis());
    }

    @Override
    public void onError(String string) {
        DownloadProgress downloadProgress = new DownloadProgress(string);
        this.viewModel.downloadProgress.set(downloadProgress);
    }
}
