/*
 * Plays one video on its own page with a back button. newInstance stores the caller's Bundle as
 * arguments, and onCreateView reads "url" from it and sets up the JZ player in its normal,
 * non-full-screen layout. Back presses reach the player first, so full-screen play closes before
 * the fragment pops. onPause releases every player so playback stops once the page is covered or
 * left.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aldemex.com.oldage.R;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 播放视频：参数 "url" 为视频地址
 */
public class VideoFragment extends SupportFragment {

    /**
     * The bundle is expected to carry "url"; a null bundle still works but sets the player up with
     * a null url.
     */
    public static VideoFragment newInstance(Bundle bundle) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops this fragment straight away, while the system back key
                // first goes through onBackPressedSupport.
                pop();
            }
        });
        JZVideoPlayerStandard videoPlayer = view.findViewById(R.id.videoplayer);
        // Guards against missing arguments; url is then null.
        String url = getArguments() == null ? null : getArguments().getString("url");
        // Empty title; SCREEN_WINDOW_NORMAL starts playback inline instead of full screen.
        videoPlayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        // 全屏播放时先退出全屏
        if (JZVideoPlayer.backPress()) {
            // True means the player used the key, for example to leave full screen, so the
            // fragment stays on the stack.
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing in onPause rather than later stops sound as soon as another page or the home
        // screen covers this one.
        JZVideoPlayer.releaseAllVideos();
    }
}
