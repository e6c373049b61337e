/*
 * An empty support-library Fragment subclass with no members.
 */
package com.talvotia.listen_news.piclist;

import android.support.v4.app.Fragment;

public class PicSetFragment extends Fragment {
}
