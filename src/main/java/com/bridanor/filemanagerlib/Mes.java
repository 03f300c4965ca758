/*
 * Holds short code strings that are passed as the first argument of Global.addError, so a logged
 * failure can be traced back to the catch block that logged it. Each constant's name and value
 * carry the same number, and the value has an F prefix. The numbering has gaps: there is no
 * Mes007, Mes022, Mes045 or Mes076. Several codes are shared by more than one catch block, so a
 * code does not always point to a single place.
 */
package com.bridanor.filemanagerlib;

/**
 * Contains only static final String constants and no state. As compile-time constants, the values
 * are inlined into each class that uses them, so changing a value takes effect only in classes
 * recompiled afterwards.
 */
public class Mes {

    /**
     * The values are plain labels. Keep each one unique: two constants with the same value would
     * make their log entries impossible to tell apart.
     */
    public static final String Mes001 = "F001";
    public static final String Mes002 = "F002";
    public static final String Mes003 = "F003";
    public static final String Mes004 = "F004";
    public static final String Mes005 = "F005";
    public static final String Mes006 = "F006";
    public static final String Mes008 = "F008";
    public static final String Mes009 = "F009";
    public static final String Mes010 = "F010";
    public static final String Mes011 = "F011";
    public static final String Mes012 = "F012";
    public static final String Mes013 = "F013";
    public static final String Mes014 = "F014";
    public static final String Mes015 = "F015";
    public static final String Mes016 = "F016";
    public static final String Mes017 = "F017";
    public static final String Mes018 = "F018";
    public static final String Mes019 = "F019";
    public static final String Mes020 = "F020";
    public static final String Mes021 = "F021";
    /**
     * Mes023 is the most widely shared code here. It is logged by MediaReceiver.onReceive and
     * startMedia, by MediaService.onStartCommand, and by OpenFileActivity.showProgram and
     * getFilePath.
     */
    public static final String Mes023 = "F023";
    public static final String Mes024 = "F024";
    public static final String Mes025 = "F025";
    public static final String Mes026 = "F026";
    public static final String Mes027 = "F027";
    public static final String Mes028 = "F028";
    public static final String Mes029 = "F029";

    public static final String Mes030 = "F030";
    public static final String Mes031 = "F031";
    public static final String Mes032 = "F032";
    public static final String Mes033 = "F033";
    public static final String Mes034 = "F034";
    public static final String Mes035 = "F035";
    public static final String Mes036 = "F036";
    public static final String Mes037 = "F037";
    public static final String Mes038 = "F038";
    public static final String Mes039 = "F039";

    public static final String Mes040 = "F040";
    public static final String Mes041 = "F041";
    public static final String Mes042 = "F042";
    public static final String Mes043 = "F043";
    public static final String Mes044 = "F044";
    public static final String Mes046 = "F046";
    public static final String Mes047 = "F047";
    public static final String Mes048 = "F048";
    public static final String Mes049 = "F049";

    public static final String Mes050 = "F050";
    public static final String Mes051 = "F051";
    public static final String Mes052 = "F052";
    /**
     * Shared by receiveNewTelephony and receiveTelephony, for example when a phone broadcast has
     * no extras or no state string.
     */
    public static final String Mes053 = "F053";
    /**
     * Logged by onCallStateChanged. This also covers failures in the three call-end callbacks,
     * which have no catch of their own.
     */
    public static final String Mes054 = "F054";
    public static final String Mes055 = "F055";
    public static final String Mes056 = "F056";
    public static final String Mes057 = "F057";
    public static final String Mes058 = "F058";
    public static final String Mes059 = "F059";

    public static final String Mes060 = "F060";
    public static final String Mes061 = "F061";
    public static final String Mes062 = "F062";
    public static final String Mes063 = "F063";
    public static final String Mes064 = "F064";
    public static final String Mes065 = "F065";
    public static final String Mes066 = "F066";
    /**
     * Logged by startMediaReceiver, for example when new Handler() is called on a thread without a
     * Looper. startMediaReceiverFilter logs nothing when it fails.
     */
    public static final String Mes067 = "F067";
    public static final String Mes068 = "F068";
    /**
     * Logged by pauseMedia when pausing on headphone unplug fails.
     */
    public static final String Mes069 = "F069";

    /**
     * Mes070 to Mes072 belong to the three call-start callbacks: ringing, answered, and outgoing
     * started.
     */
    public static final String Mes070 = "F070";
    public static final String Mes071 = "F071";
    public static final String Mes072 = "F072";
    public static final String Mes073 = "F073";
    public static final String Mes074 = "F074";
    public static final String Mes075 = "F075";
    public static final String Mes077 = "F077";
    public static final String Mes078 = "F078";
    public static final String Mes079 = "F079";

    public static final String Mes080 = "F080";
    public static final String Mes081 = "F081";
    public static final String Mes082 = "F082";
    public static final String Mes083 = "F083";
    public static final String Mes084 = "F084";
    public static final String Mes085 = "F085";
    public static final String Mes086 = "F086";
    public static final String Mes087 = "F087";
    public static final String Mes088 = "F088";
    public static final String Mes089 = "F089";

    public static final String Mes090 = "F090";
    public static final String Mes091 = "F091";
    public static final String Mes092 = "F092";
    public static final String Mes093 = "F093";
    public static final String Mes094 = "F094";
    public static final String Mes095 = "F095";
    public static final String Mes096 = "F096";
    public static final String Mes097 = "F097";
    public static final String Mes098 = "F098";
    public static final String Mes099 = "F099";

    public static final String Mes100 = "F100";
    public static final String Mes101 = "F101";
    public static final String Mes102 = "F102";
    public static final String Mes103 = "F103";
    public static final String Mes104 = "F104";
    public static final String Mes105 = "F105";
    public static final String Mes106 = "F106";
    public static final String Mes107 = "F107";
    public static final String Mes108 = "F108";
    public static final String Mes109 = "F109";

    public static final String Mes110 = "F110";
    public static final String Mes111 = "F111";
    public static final String Mes112 = "F112";
    public static final String Mes113 = "F113";
    public static final String Mes114 = "F114";
    public static final String Mes115 = "F115";
    public static final String Mes116 = "F116";
    public static final String Mes117 = "F117";
    public static final String Mes118 = "F118";
    public static final String Mes119 = "F119";

    public static final String Mes120 = "F120";
    public static final String Mes121 = "F121";
    public static final String Mes122 = "F122";
    public static final String Mes123 = "F123";
    public static final String Mes124 = "F124";
    public static final String Mes125 = "F125";
    public static final String Mes126 = "F126";
    public static final String Mes127 = "F127";
    public static final String Mes128 = "F128";
    public static final String Mes129 = "F129";

    public static final String Mes130 = "F130";
    public static final String Mes131 = "F131";
    public static final String Mes132 = "F132";
    public static final String Mes133 = "F133";
    public static final String Mes134 = "F134";
    public static final String Mes135 = "F135";
    public static final String Mes136 = "F136";
    public static final String Mes137 = "F137";
    public static final String Mes138 = "F138";
    public static final String Mes139 = "F139";

    public static final String Mes140 = "F140";
    public static final String Mes141 = "F141";
    public static final String Mes142 = "F142";
    public static final String Mes143 = "F143";
    public static final String Mes144 = "F144";
    public static final String Mes145 = "F145";
    public static final String Mes146 = "F146";
    public static final String Mes147 = "F147";
    public static final String Mes148 = "F148";
    public static final String Mes149 = "F149";

    public static final String Mes150 = "F150";
    public static final String Mes151 = "F151";


    /**
     * The extra blank line separates nothing. The numbering runs on from Mes151 without a gap.
     */
    public static final String Mes152 = "F152";
    public static final String Mes153 = "F153";
    public static final String Mes154 = "F154";
    public static final String Mes155 = "F155";
    public static final String Mes156 = "F156";
    public static final String Mes157 = "F157";
    public static final String Mes158 = "F158";
    public static final String Mes159 = "F159";
    public static final String Mes160 = "F160";

    public static final String Mes161 = "F161";
    public static final String Mes162 = "F162";
    public static final String Mes163 = "F163";
    public static final String Mes164 = "F164";
    public static final String Mes165 = "F165";
    public static final String Mes166 = "F166";
    public static final String Mes167 = "F167";
    public static final String Mes168 = "F168";
    public static final String Mes169 = "F169";
    public static final String Mes170 = "F170";
    public static final String Mes171 = "F171";
    public static final String Mes172 = "F172";
    public static final String Mes173 = "F173";
    public static final String Mes174 = "F174";
    public static final String Mes175 = "F175";
    public static final String Mes176 = "F176";

    public static final String Mes177 = "F177";
    public static final String Mes178 = "F178";
    public static final String Mes179 = "F179";
    public static final String Mes180 = "F180";
    public static final String Mes181 = "F181";
    public static final String Mes182 = "F182";
    public static final String Mes183 = "F183";
    public static final String Mes184 = "F184";
    public static final String Mes185 = "F185";
    public static final String Mes186 = "F186";

    public static final String Mes187 = "F187";
    public static final String Mes188 = "F188";
    /**
     * Mes189 is the highest code defined.
     */
    public static final String Mes189 = "F189";

}
