package audio

import io.odeeo.sdk.AdUnit

/**
 * Audio ad for the AudioIconAd placement type; all behaviour lives in AudioAd.
 */
class AudioIconAd : AudioAd(AdUnit.PlacementType.AudioIconAd)
