/*
 * Holds the creative data of a native ad on top of AbstractAd: title, description, call to action,
 * image and ad-choice URLs, jump link and referrer. These are plain nullable fields with getters
 * and setters. Renderers read them to fill views, and the click path reads the jump link and
 * referrer to open the landing page. The class also exposes the inherited config as a
 * NativeHelperConfig and its options as SimpleRatioOptions.
 */
package com.lanbelor.ads.natived.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.NativeHelperConfig;
import com.lanbelor.ads.ad.controller.ControllableAd;
import com.lanbelor.ads.ad.core.AdLifecycle;
import com.lanbelor.ads.ad.options.SimpleRatioOptions;

public abstract class NativeAdSource extends AbstractAd implements AdLifecycle
{
	@Nullable
	public String title;
	@Nullable
	public String description;
	@Nullable
	public String callToAction;
	@Nullable
	public String adChoiceUrl;
	@Nullable
	public String mainImageUrl;
	@Nullable
	public String iconImageUrl;
	
	@Nullable
	public String jumpLink;
	@Nullable
	public String referrer;
	
	@NonNull
	public NativeHelperConfig adConfig;
	
	public NativeAdSource(@NonNull Context context, @NonNull ControllableAd ownerController)
	{
		super(context, ownerController);
		// The inherited config is cast here, so a config of any other type fails with a
		// ClassCastException.
		adConfig = (NativeHelperConfig)config;
	}
	
	@Nullable
	public String getJumpLink()
	{
		return jumpLink;
	}
	
	@Nullable
	public String getMainImageUrl()
	{
		return mainImageUrl;
	}
	
	@Nullable
	public SimpleRatioOptions getAdOptions()
	{
		// Casts the config's options, so an options object of another type throws, while null
		// options give null.
		return (SimpleRatioOptions)getAdConfig().options;
	}
	
	@Nullable
	public String getReferrer()
	{
		return referrer;
	}
	
	@Nullable
	public final String getAdChoiceUrl()
	{
		return adChoiceUrl;
	}
	
	@Nullable
	public final String getCallToAction()
	{
		return callToAction;
	}
	
	@Nullable
	public final String getDescription()
	{
		return description;
	}
	
	@Nullable
	public String getIconImageUrl()
	{
		return iconImageUrl;
	}
	
	@Nullable
	public final String getTitle()
	{
		return title;
	}
	
	public final void setAdChoiceUrl(@Nullable String adChoiceUrl)
	{
		this.adChoiceUrl = adChoiceUrl;
	}
	
	public final void setCallToAction(@Nullable String callToAction)
	{
		this.callToAction = callToAction;
	}
	
	public final void setDescription(@Nullable String description)
	{
		this.description = description;
	}
	
	public void setIconImageUrl(String iconImageUrl)
	{
		this.iconImageUrl = iconImageUrl;
	}
	
	public void setJumpLink(@Nullable String jumpLink)
	{
		this.jumpLink = jumpLink;
	}
	
	public void setMainImageUrl(String mainImageUrl)
	{
		this.mainImageUrl = mainImageUrl;
	}
	
	public void setReferrer(String referrer)
	{
		this.referrer = referrer;
	}
	
	public final void setTitle(@Nullable String title)
	{
		this.title = title;
	}
	
	@Override
	public String toString()
	{
		// Appends the creative fields to the parent's text after a separator line. Null fields
		// print as null inside the quotes.
		return super.toString() + "\n|\nSource{" +
				"mTitle='" + title + '\'' +
				", mDescription='" + description + '\'' +
				", mCallToAction='" + callToAction + '\'' +
				", mAdChoiceUrl='" + adChoiceUrl + '\'' +
				", mMainImageUrl='" + mainImageUrl + '\'' +
				", mIconImageUrl='" + iconImageUrl + '\'' +
				", mJumpLink='" + jumpLink + '\'' +
				", mReferrer='" + referrer + '\'' +
				'}';
	}
}
