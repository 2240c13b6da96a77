package com.galnolix.napisorsjegy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.napisorsjegy.R;

/**
 * Shown after a wrong answer: today's answer was wrong, come back tomorrow.
 */
public class WrongAnswerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrong_answer, container, false);
    }
}
