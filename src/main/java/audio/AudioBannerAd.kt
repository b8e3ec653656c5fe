package audio

import io.odeeo.sdk.AdUnit

/**
 * Audio ad for the AudioBannerAd placement type; all behaviour lives in AudioAd.
 */
class AudioBannerAd : AudioAd(AdUnit.PlacementType.AudioBannerAd)
