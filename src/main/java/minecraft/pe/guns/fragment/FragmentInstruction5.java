/*
 * Shows an instruction page with a download button that copies two mod packages bundled in the
 * app's assets into the public Downloads folder. A click goes through tryDownloadFile, which
 * copies at once when storage write permission is in place and otherwise asks for it; the copy
 * then starts from onRequestPermissionsResult. Each file is copied on its own background
 * CopyFromAssetsTask, and only the second task shows a toast on success.
 */
package minecraft.pe.guns.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import minecraft.pe.guns.R;

public class FragmentInstruction5 extends FragmentGeneric {

    LinearLayout download;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for its side effect of storing the pager, which FragmentGeneric.onViewCreated
        // binds to the indicator; this class inflates its own layout below.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_intro5, container, false);
        download =  v.findViewById(R.id.btn_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDownloadFile();
            }
        });
        return v;
    }


    private void tryDownloadFile() {
        // Up to API 22 the storage permission is granted at install, so no runtime check is
        // needed; from API 23 it must be checked and, if missing, requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            copyFromAssets();
        else if (checkPermission())
            copyFromAssets();
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
    }

    protected boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void copyFromAssets() {
        // Both tasks go to AsyncTask's default serial executor, so the second one, the only one
        // that toasts, runs after the first has finished.
        String toDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        (new CopyFromAssetsTask("guns1.modpkg", false)).execute(toDir);
        (new CopyFromAssetsTask("guns2.modpkg", true)).execute(toDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 104 is the request code that tryDownloadFile passes to requestPermissions.
            case 104: {
                copyFromAssets();
                return;
            }
        }
    }


    /**
     * Copies one asset from the assets "download" folder into the directory given as the first
     * execute argument, returning the written file or null on any failure.
     */
    private class CopyFromAssetsTask extends AsyncTask<String, Integer, File> {

        private String assetFilename;
        private Boolean notify;

        private CopyFromAssetsTask(String assetFilename, Boolean notify) {
            this.assetFilename = assetFilename;
            this.notify = notify;
        }

        @Override
        protected File doInBackground(String... params) {
            String toDir = params[0];
            InputStream is = null;
            OutputStream os;
            File out;
            try {
                is = getActivity().getAssets().open("download/" + assetFilename);
                out = new File(toDir, assetFilename);
                try {
                    // Errors from creating the folder are ignored; if it is still missing, opening
                    // the output stream fails and is handled below.
                    out.getParentFile().mkdirs();
                } catch (Exception e) {
                }
                os = new FileOutputStream(out);
            } catch (Exception e) {
                Log.e("MainFrgament", "Error while copying file", e);
                // Only the input can be open at this point, so it alone is closed before giving
                // up.
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e2) {
                }
                return null;
            }
            try {
                // Copies in 1 KB chunks until read returns -1; for example a 2500-byte asset is
                // written as 1024, 1024 and 452 bytes.
                final byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1)
                    os.write(buffer, 0, read);
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                Log.e("MainFrgament", "Error while copying file", e);
                // On failure both streams are closed and the partial file is removed.
                try {
                    is.close();
                } catch (Exception e2) {
                }
                try {
                    os.close();
                } catch (Exception e2) {
                }
                out.delete();
                return null;
            }
            return out;
        }

        @Override
        protected void onPostExecute(File result) {
            // The fragment may have been detached while the copy ran, in which case getActivity()
            // is null and no toast is shown.
            if (result != null && getActivity() != null) {
                if (notify)
                    try {
                        Toast.makeText(getActivity(), R.string.done_toast, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
            }
        }
    }

}
