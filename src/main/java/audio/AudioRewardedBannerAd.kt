package audio

import io.odeeo.sdk.AdUnit

/**
 * Audio ad for the RewardedAudioBannerAd placement; all behaviour lives in AudioAd.
 */
class AudioRewardedBannerAd : AudioAd(AdUnit.PlacementType.RewardedAudioBannerAd)
