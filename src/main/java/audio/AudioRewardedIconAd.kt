package audio

import io.odeeo.sdk.AdUnit

/**
 * Audio ad for the RewardedAudioIconAd placement; all behaviour lives in AudioAd.
 */
class AudioRewardedIconAd : AudioAd(AdUnit.PlacementType.RewardedAudioIconAd)
