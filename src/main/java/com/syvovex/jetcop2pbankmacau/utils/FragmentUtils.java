/*
 * Adds or swaps fragments in the app's common content containers, setting their arguments. Every
 * method commits with commitAllowingStateLoss, so it does not throw after state is saved, but the
 * change can be lost on restore. Commits are queued, so the returned fragment is not yet attached
 * when a method returns.
 */
package com.syvovex.jetcop2pbankmacau.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.syvovex.jetcop2pbankmacau.R;

public class FragmentUtils {

    public static <FRAGMENT extends Fragment> FRAGMENT addFragment(FragmentActivity activity, Class<FRAGMENT> fragmentClass) throws IllegalAccessException, InstantiationException {
        // newInstance needs a public no-argument constructor, or the checked exceptions propagate.
        // The arguments are the activity's intent extras, so the fragment reads what the activity
        // was started with.
        Fragment fragment = fragmentClass.newInstance();
        fragment.setArguments(activity.getIntent().getExtras());
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The activity's layout must contain activity_common_fragment_content; the canonical class
        // name serves as tag for findFragmentByTag.
        transaction.add(R.id.activity_common_fragment_content, fragment, fragment.getClass().getCanonicalName());
        transaction.commitAllowingStateLoss();
        return (FRAGMENT) fragment;
    }

    public static <FRAGMENT extends Fragment> FRAGMENT replaceChildFragment(Fragment fragment, Class<FRAGMENT> fragmentClass, Bundle bundle) throws IllegalAccessException, InstantiationException {
        Fragment fragmentNew = fragmentClass.newInstance();
        fragmentNew.setArguments(bundle);
        FragmentTransaction transaction =  fragment.getChildFragmentManager().beginTransaction();
        // Replaces whatever is in the parent fragment's fragment_common_fragment_content
        // container, inside its child manager.
        transaction.replace(R.id.fragment_common_fragment_content, fragmentNew, fragmentClass.getCanonicalName());
        transaction.commitAllowingStateLoss();
        return (FRAGMENT) fragmentNew;
    }

    public static void reattachFragment(FragmentActivity activity, Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Detach then attach in one transaction tears down and rebuilds the fragment's view while
        // keeping the same instance and arguments.
        transaction.detach(fragment);
        transaction.attach(fragment);
        transaction.commitAllowingStateLoss();
    }
}
