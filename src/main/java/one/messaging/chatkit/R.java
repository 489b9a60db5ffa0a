package one.messaging.chatkit;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_native_arrow_up = 2131230899;
        public static final int ic_native_arrow_up_right = 2131230900;
        public static final int ic_native_audio_bluetooth = 2131230901;
        public static final int ic_native_audio_car = 2131230902;
        public static final int ic_native_audio_headphones = 2131230903;
        public static final int ic_native_call_camera = 2131230904;
        public static final int ic_native_call_chevron_up = 2131230905;
        public static final int ic_native_call_collapse = 2131230906;
        public static final int ic_native_call_level_bars = 2131230907;
        public static final int ic_native_call_mic = 2131230908;
        public static final int ic_native_call_speaker = 2131230909;
        public static final int ic_native_camera_fill = 2131230910;
        public static final int ic_native_chat = 2131230911;
        public static final int ic_native_checklist = 2131230912;
        public static final int ic_native_checkmark = 2131230913;
        public static final int ic_native_chevron_down = 2131230914;
        public static final int ic_native_chevron_left = 2131230915;
        public static final int ic_native_clock_history = 2131230916;
        public static final int ic_native_copy = 2131230917;
        public static final int ic_native_doc_fill = 2131230918;
        public static final int ic_native_download = 2131230919;
        public static final int ic_native_expand = 2131230920;
        public static final int ic_native_flag_fill = 2131230921;
        public static final int ic_native_float_window = 2131230922;
        public static final int ic_native_forward = 2131230923;
        public static final int ic_native_globe = 2131230924;
        public static final int ic_native_hand_raised = 2131230925;
        public static final int ic_native_key = 2131230926;
        public static final int ic_native_link = 2131230927;
        public static final int ic_native_location_fill = 2131230928;
        public static final int ic_native_microphone = 2131230929;
        public static final int ic_native_microphone_slash = 2131230930;
        public static final int ic_native_more_horizontal = 2131230931;
        public static final int ic_native_paperclip = 2131230932;
        public static final int ic_native_paperplane_fill = 2131230933;
        public static final int ic_native_pause_fill = 2131230934;
        public static final int ic_native_people_fill = 2131230935;
        public static final int ic_native_person_fill = 2131230936;
        public static final int ic_native_person_minus = 2131230937;
        public static final int ic_native_phone_down_fill = 2131230938;
        public static final int ic_native_phone_fill = 2131230939;
        public static final int ic_native_phone_missed = 2131230940;
        public static final int ic_native_photo_fill = 2131230941;
        public static final int ic_native_pin = 2131230942;
        public static final int ic_native_pin_top = 2131230943;
        public static final int ic_native_play_fill = 2131230944;
        public static final int ic_native_plus = 2131230945;
        public static final int ic_native_qrcode = 2131230946;
        public static final int ic_native_reply = 2131230947;
        public static final int ic_native_rotate_camera = 2131230948;
        public static final int ic_native_search = 2131230949;
        public static final int ic_native_settings = 2131230950;
        public static final int ic_native_share = 2131230951;
        public static final int ic_native_shield = 2131230952;
        public static final int ic_native_speaker_fill = 2131230953;
        public static final int ic_native_speaker_wave_3_fill = 2131230954;
        public static final int ic_native_star = 2131230955;
        public static final int ic_native_trash = 2131230956;
        public static final int ic_native_video_fill = 2131230957;
        public static final int ic_native_video_slash_fill = 2131230958;
        public static final int ic_native_wifi = 2131230959;
        public static final int ic_native_xmark = 2131230960;
        public static final int ic_sozv_agent_mascot = 2131230965;
        public static final int ic_sozv_qb_message = 2131230966;
        public static final int ic_sozv_qb_mic = 2131230967;
        public static final int ic_sozv_qb_phone = 2131230968;
        public static final int ic_sozv_snippet_bag = 2131230969;
        public static final int ic_sozv_snippet_bakery = 2131230970;
        public static final int ic_sozv_snippet_bar = 2131230971;
        public static final int ic_sozv_snippet_car = 2131230972;
        public static final int ic_sozv_snippet_card = 2131230973;
        public static final int ic_sozv_snippet_carwash = 2131230974;
        public static final int ic_sozv_snippet_charge = 2131230975;
        public static final int ic_sozv_snippet_coffee = 2131230976;
        public static final int ic_sozv_snippet_fastfood = 2131230977;
        public static final int ic_sozv_snippet_fork = 2131230978;
        public static final int ic_sozv_snippet_fuel = 2131230979;
        public static final int ic_sozv_snippet_hotel = 2131230980;
        public static final int ic_sozv_snippet_icecream = 2131230981;
        public static final int ic_sozv_snippet_nav = 2131230982;
        public static final int ic_sozv_snippet_parking = 2131230983;
        public static final int ic_sozv_snippet_pin = 2131230984;
        public static final int ic_sozv_snippet_stop = 2131230985;
        public static final int ic_sozv_snippet_tyres = 2131230986;
        public static final int ic_sozv_snippet_wallet = 2131230987;
        public static final int ic_sozv_snippet_wheel = 2131230988;
        public static final int ic_sozv_voice_car = 2131230989;
        public static final int ic_sozv_voice_chat = 2131230990;
        public static final int ic_sozv_voice_close = 2131230991;
        public static final int ic_sozv_voice_down = 2131230992;
        public static final int ic_sozv_voice_mic = 2131230993;
        public static final int ic_sozv_voice_mic_off = 2131230994;
        public static final int ic_sozv_voice_retry = 2131230995;
        public static final int ic_sozv_voice_wave = 2131230996;
        public static final int ic_sozv_voice_wifi_off = 2131230997;
        public static final int sozv_call_notif_card = 2131231071;
        public static final int sozv_call_notif_pill = 2131231072;
        public static final int sozv_chat_pattern_tile = 2131231073;
        public static final int sozv_direct_pattern_tile = 2131231074;
        public static final int sozv_incoming_notif_accept = 2131231075;
        public static final int sozv_incoming_notif_decline = 2131231076;
        public static final int sozv_incoming_notif_missed = 2131231077;

        private drawable() {
        }
    }

    public static final class id {
        public static final int nativeCallAcceptAction = 2131296549;
        public static final int nativeCallAcceptCircle = 2131296550;
        public static final int nativeCallAcceptIcon = 2131296551;
        public static final int nativeCallAcceptLabel = 2131296552;
        public static final int nativeCallAudioGroup = 2131296553;
        public static final int nativeCallAudioModeContainer = 2131296554;
        public static final int nativeCallAudioSplitShell = 2131296555;
        public static final int nativeCallAvatarText = 2131296556;
        public static final int nativeCallBackdropGlowBottom = 2131296557;
        public static final int nativeCallBackdropGlowTop = 2131296558;
        public static final int nativeCallBar1 = 2131296559;
        public static final int nativeCallBar2 = 2131296560;
        public static final int nativeCallBar3 = 2131296561;
        public static final int nativeCallBar4 = 2131296562;
        public static final int nativeCallBar5 = 2131296563;
        public static final int nativeCallBar6 = 2131296564;
        public static final int nativeCallBar7 = 2131296565;
        public static final int nativeCallCameraAction = 2131296566;
        public static final int nativeCallCameraCircle = 2131296567;
        public static final int nativeCallCameraIcon = 2131296568;
        public static final int nativeCallCameraLabel = 2131296569;
        public static final int nativeCallChatAction = 2131296570;
        public static final int nativeCallChatCircle = 2131296571;
        public static final int nativeCallChatIcon = 2131296572;
        public static final int nativeCallChatLabel = 2131296573;
        public static final int nativeCallContent = 2131296574;
        public static final int nativeCallContentHost = 2131296575;
        public static final int nativeCallControlDock = 2131296576;
        public static final int nativeCallEndAction = 2131296577;
        public static final int nativeCallEndCircle = 2131296578;
        public static final int nativeCallEndIcon = 2131296579;
        public static final int nativeCallEndLabel = 2131296580;
        public static final int nativeCallHandAction = 2131296581;
        public static final int nativeCallHandCircle = 2131296582;
        public static final int nativeCallHandIcon = 2131296583;
        public static final int nativeCallHandLabel = 2131296584;
        public static final int nativeCallIncomingActions = 2131296585;
        public static final int nativeCallLocalPreviewAvatar = 2131296586;
        public static final int nativeCallLocalPreviewCard = 2131296587;
        public static final int nativeCallLocalPreviewLabel = 2131296588;
        public static final int nativeCallMicLevelIcon = 2131296589;
        public static final int nativeCallMoreAction = 2131296590;
        public static final int nativeCallMoreCircle = 2131296591;
        public static final int nativeCallMoreIcon = 2131296592;
        public static final int nativeCallMoreLabel = 2131296593;
        public static final int nativeCallMuteAction = 2131296594;
        public static final int nativeCallMuteCircle = 2131296595;
        public static final int nativeCallMuteIcon = 2131296596;
        public static final int nativeCallMuteLabel = 2131296597;
        public static final int nativeCallParticipantStrip = 2131296598;
        public static final int nativeCallParticipantStripScroll = 2131296599;
        public static final int nativeCallPrimaryAvatar = 2131296600;
        public static final int nativeCallPrimaryCard = 2131296601;
        public static final int nativeCallPrimaryFallback = 2131296602;
        public static final int nativeCallPrimaryMeta = 2131296603;
        public static final int nativeCallPrimaryName = 2131296604;
        public static final int nativeCallRejectAction = 2131296605;
        public static final int nativeCallRejectCircle = 2131296606;
        public static final int nativeCallRejectIcon = 2131296607;
        public static final int nativeCallRejectLabel = 2131296608;
        public static final int nativeCallRoot = 2131296609;
        public static final int nativeCallSecondaryAvatar = 2131296610;
        public static final int nativeCallSecondaryCard = 2131296611;
        public static final int nativeCallSecondaryFallback = 2131296612;
        public static final int nativeCallSecondaryMeta = 2131296613;
        public static final int nativeCallSecondaryName = 2131296614;
        public static final int nativeCallShare = 2131296615;
        public static final int nativeCallSpeakerAction = 2131296616;
        public static final int nativeCallSpeakerCircle = 2131296617;
        public static final int nativeCallSpeakerIcon = 2131296618;
        public static final int nativeCallSpeakerLabel = 2131296619;
        public static final int nativeCallStatus = 2131296620;
        public static final int nativeCallTitle = 2131296621;
        public static final int nativeCallVideoAction = 2131296622;
        public static final int nativeCallVideoCircle = 2131296623;
        public static final int nativeCallVideoGroup = 2131296624;
        public static final int nativeCallVideoIcon = 2131296625;
        public static final int nativeCallVideoLabel = 2131296626;
        public static final int nativeCallVideoModeContainer = 2131296627;
        public static final int nativeCallVideoModeScroll = 2131296628;
        public static final int nativeCallVideoSplitShell = 2131296629;
        public static final int nativeCallVisualizerBars = 2131296630;
        public static final int nativeCallVisualizerCore = 2131296631;
        public static final int nativeCallVisualizerGlow = 2131296632;
        public static final int nativeCallVisualizerOrb = 2131296633;
        public static final int nativeCallVisualizerRing = 2131296634;
        public static final int sozvIncomingNotifAccept = 2131296730;
        public static final int sozvIncomingNotifAcceptIcon = 2131296731;
        public static final int sozvIncomingNotifAcceptLabel = 2131296732;
        public static final int sozvIncomingNotifAvatar = 2131296733;
        public static final int sozvIncomingNotifDecline = 2131296734;
        public static final int sozvIncomingNotifDeclineLabel = 2131296735;
        public static final int sozvIncomingNotifName = 2131296736;
        public static final int sozvIncomingNotifStatus = 2131296737;
        public static final int sozvMissedNotifCallBack = 2131296738;
        public static final int sozvMissedNotifCallBackLabel = 2131296739;
        public static final int sozvMissedNotifText = 2131296740;
        public static final int sozvMissedNotifTitle = 2131296741;
        public static final int design_bottom_sheet = 2131296336;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_native_call = 2131492893;
        public static final int sozv_incoming_call_notification = 2131492975;
        public static final int sozv_missed_call_notification = 2131492976;

        private layout() {
        }
    }

    public static final class style {
        public static final int ThemeOverlay_App_BottomSheetDialog = 2131755008;

        private style() {
        }
    }
}
