/*
 * A screen whose whole view is one ImageView built in code, with no layout. It shows the bitmap
 * that MyBitmap holds at the moment the view is created, so that bitmap must be stored before the
 * fragment is shown.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import norromex.chocolate.photo.studio.frames.camera.montage.Util;

public class BorderFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView borderImage = new ImageView(getContext());
        Util.SetBitmapFromActivity(borderImage);
        return borderImage;
    }
}
