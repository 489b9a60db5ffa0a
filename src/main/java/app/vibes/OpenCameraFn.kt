package app.vibes

import app.invite.Participant

/** The camera note being recorded for [recipient]; LambdaAction 5 tells the sender who will see it. */
class OpenCameraFn(val recipient: Participant)
