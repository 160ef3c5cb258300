/*
 * Plays a sound once at a fixed volume. Each PlaySound call creates its own MediaPlayer for the
 * parsed uri, starts it, and releases it from that player's completion callback.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garmelio.kolesov.lwp.KMErrors;

/** Проигрывает звук по uri один раз с заданной громкостью. */
public class KMAE_MediaPlayer
{
	private final Context mContext;
	private final Uri mUri;
	private final float mVolume;

	public KMAE_MediaPlayer(Context context, String uri, float volume)
	{
		mContext = context;
		mUri = Uri.parse(uri);
		mVolume = volume;
	}

	/** The player is released when the sound ends. */
	public void PlaySound()
	{
		MediaPlayer player = MediaPlayer.create(mContext, mUri);
		// MediaPlayer.create returns null when the sound can't be prepared; that case is only
		// logged and nothing plays.
		if (player == null)
		{
			KMErrors.LogError("Sound can't be played: " + mUri, null);
			return;
		}
		player.setVolume(mVolume, mVolume);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				mediaPlayer.release();
			}
		});
		player.start();
	}
}
