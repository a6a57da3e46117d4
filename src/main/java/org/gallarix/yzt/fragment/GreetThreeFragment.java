/*
 * Last greeting page. Its start button opens MainActivity with the extra "isShow" set to true,
 * then finishes the hosting activity so that back does not return to the greeting pages.
 */
package org.gallarix.yzt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import org.gallarix.yzt.MainActivity;
import org.gallarix.yzt.R;

public class GreetThreeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_greet_three, container, false);
        view.findViewById(R.id.iv_start_but).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isShow",true);
            startActivity(intent);
            // requireNonNull throws at once if the fragment has been detached by the time the
            // click arrives, rather than failing later on a null activity.
            Objects.requireNonNull(getActivity()).finish();
        });
        return view;
    }
}
