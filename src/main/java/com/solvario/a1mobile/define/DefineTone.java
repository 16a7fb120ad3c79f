package com.solvario.a1mobile.define;

public class DefineTone {

    public final static int CCTONE_WT        = 0x30;   /* calling tone (while waiting)*/
    public final static int CCTONE_PDT       = 0x2d;   /* patterned dial tone */
    public final static int CCTONE_RBT       = 0x2e;   /* ring back tone */
    public final static int CCTONE_IIT       = 0x6c;
    public final static int CCTONE_DR1       = 0x68;   /* door camera */
    public final static int CCTONE_DR2       = 0x69;   /* door camera */
    public final static int CCTONE_DR3       = 0x6a;   /* door camera */
    public final static int CCTONE_DR4       = 0x6b;   /* door camera */
    /**
     * The alarm zone tones run from 0x28 to 0x2e, with zone n at 0x27 + n (zone 3 is 0x2a). They
     * overlap HOWT, CDT, BT, PDT and RBT, so the code alone cannot say which one is meant.
     */
    public final static int CCTONE_ALMINT1   = 0x28;   /* alarm  zone start */
    public final static int CCTONE_ALMINT2   = 0x29;   /* alarm zone */
    public final static int CCTONE_ALMINT3   = 0x2a;   /* alarm zone */
    public final static int CCTONE_ALMINT4   = 0x2b;   /* alarm zone */
    public final static int CCTONE_ALMINT5   = 0x2c;   /* alarm zone */
    public final static int CCTONE_ALMINT6   = 0x2d;   /* alarm zone */
    public final static int CCTONE_ALMINT7   = 0x2e;   /* alarm zone end */
    public final static int CCTONE_CDT       = 0x2b;
    public final static int CCTONE_HOWT      = 0x2a;   /* howling tone */
    public final static int CCTONE_BT        = 0x2c;
    public final static int CCTONE_SB        = 0x34;
    public final static int CCTONE_SDPHOLD   = 0x35;   /* hold tone */
    public final static int CCTONE_HLDALM    = 0x37;   /* hold alarm */
    public final static int CCTONE_HLDALM2   = 0x3a;   /* hold alarm 2 */
    public final static int CCTONE_HOLD      = 0x5f;   /* hold tone2 */
    public final static int CCTONE_VBT       = 0x54;

    /**
     * The infrared codes are not one run. IR1 to IR3 are 0x5a to 0x5c, and IR4 to IR8 are 0x60 to
     * 0x64, so codes past IR3 cannot be found by adding to IR1.
     */
    public final static int CCTONE_IR1	      = 0x5a;   /* infrared */
    public final static int CCTONE_EMIR 	  = 0x59;	/* emergency infrared */
    public final static int CCTONE_IR2 	  = 0x5b;   /* infrared */
    public final static int CCTONE_IR3 	  = 0x5c;	/* infrared */
    /**
     * CCTONE_IR and CCTONE_IR4 are both 0x60, so they cannot both be case labels in one switch.
     */
    public final static int CCTONE_IR 	  = 0x60;	/* infrared */
    public final static int CCTONE_IR4 	  = 0x60;	/* infrared */
    public final static int CCTONE_IR5 	  = 0x61;	/* infrared */
    public final static int CCTONE_IR6 	  = 0x62;	/* infrared */
    public final static int CCTONE_IR7 	  = 0x63;	/* infrared */
    public final static int CCTONE_IR8 	  = 0x64;	/* infrared */

    /**
     * The sub entrance codes are split as well. SIR1 to SIR4 are 0x3b to 0x3e, SIR5 to SIR7 are
     * 0x65 to 0x67, and SIR stands alone at 0x5e.
     */
    public final static int CCTONE_SIR     = 0x5e;   /* sub entrance infrared */
    public final static int CCTONE_SIR1    = 0x3b;   /* sub entrance infrared */
    public final static int CCTONE_SIR2    = 0x3c;   /* sub entrance infrared */
    public final static int CCTONE_SIR3    = 0x3d;   /* sub entrance infrared */
    public final static int CCTONE_SIR4    = 0x3e;   /* sub entrance infrared */
    public final static int CCTONE_SIR5 	  = 0x65;	/* sub entrance infrared */
    public final static int CCTONE_SIR6 	  = 0x66;	/* sub entrance infrared */
    public final static int CCTONE_SIR7 	  = 0x67;	/* sub entrance infrared */

    public final static int CCTONE_OFFSP      = 0x5d;
    public final static int CCTONE_INTR       = 0x36;   /* interphone */
    /**
     * T_ALOFF and CCTONE_OF are both 0x20.
     */
    public final static int T_ALOFF          = 0x20;   /* ALOFF */

    public final static int CCTONE_OF        = 0x20;  //The shutdown tone
    public final static int CCTONE_ON        = 0x21;  //On tone

    public final static int CCTONE_CALM1    = 0x70;  //Call button tone 1
    public final static int CCTONE_CALM2    = 0x71;  //Call button tone 2

    // melody tones
    public final static int CCTONE_MLDIN    = 0x80;
    public final static int CCTONE_MLDOUT   = 0x81;
    public final static int CCTONE_MLDREP   = 0x82;
    public final static int CCTONE_MLDDR    = 0x83;
    public final static int CCTONE_MLDHLD   = 0x84;

    //-----------------------------------------------------
    //DTMF

    public final static int CCDTMF_0        = 0x00;   /* DTMF "0" */
    public final static int CCDTMF_1        = 0x01;   /* DTMF "1" */
    public final static int CCDTMF_2        = 0x02;   /* DTMF "2" */
    public final static int CCDTMF_3        = 0x03;   /* DTMF "3" */
    public final static int CCDTMF_4        = 0x04;   /* DTMF "4" */
    public final static int CCDTMF_5        = 0x05;   /* DTMF "5" */
    public final static int CCDTMF_6        = 0x06;   /* DTMF "6" */
    public final static int CCDTMF_7        = 0x07;   /* DTMF "7" */
    public final static int CCDTMF_8        = 0x08;   /* DTMF "8" */
    public final static int CCDTMF_9        = 0x09;   /* DTMF "9" */
    public final static int CCDTMF_AST      = 0x0a;   /* DTMF "*" */
    public final static int CCDTMF_SHP      = 0x0b;   /* DTMF "#" */
}
