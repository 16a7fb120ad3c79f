/*
 * Maps tone numbers to bundled raw sound resources, which SoundController.startTone passes to a
 * ToneController; any tone without a case yields -1. Some tones share a sound: 53 and 95, 55 and
 * 58, and 89 and 90 each give the same resource.
 */
package com.solvario.a1mobile.sound;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;

public class SoundHelper {
	
	/**
	 * Log lines from this class appear under the ToneController tag.
	 */
	private final static String tag = "ToneController";
	
	public SoundHelper() {
	}//CONSTRUCTOR

	/**
	 * A plain switch with no state, so repeated calls give the same answer; for example, tone 46
	 * gives R.raw.rbt and tone 47 gives -1.
	 */
	public int getToneResourceId(int tone) {
		LogWrapper.i(10, tag, "getToneResourceId tone="+tone);
		int resid = -1;
		switch(tone) {
		case 42:
			resid = R.raw.haura;
			break;
		case 43:
			resid = R.raw.dt;
			break;
		case 44:
			resid = R.raw.bt;
			break;
		case 45:
			resid = R.raw.sdt;
			break;
		case 46:
			resid = R.raw.rbt;
			break;
		case 48:
			resid = R.raw.wt;
			break;

		case 53:
		case 95:
			resid = R.raw.horyu;
			break;
		case 54:
			resid = R.raw.zidou;
			break;
		case 55:
		case 58:
			resid = R.raw.hldalm;
			break;
		
		case 59:
			resid = R.raw.sir_b;
			break;
		case 60:
			resid = R.raw.sir_c;
			break;
		case 61:
			resid = R.raw.sir_d;
			break;
		case 62:
			resid = R.raw.sir_e;
			break;

		case 89:
		case 90:
			resid = R.raw.ir_a;
			break;
		case 91:
			resid = R.raw.ir_b;
			break;
		case 92:
			resid = R.raw.ir_c;
			break;

		case 94:
			resid = R.raw.sir_a;
			break;
		case 96:
			resid = R.raw.ir_d;
			break;
		case 97:
			resid = R.raw.ir_e;
			break;
		case 98:
			resid = R.raw.ir_f;
			break;
		case 99:
			resid = R.raw.ir_g;
			break;
		case 100:
			resid = R.raw.ir_h;
			break;
		case 101:
			resid = R.raw.sir_f;
			break;
		case 102:
			resid = R.raw.sir_g;
			break;
		case 103:
			resid = R.raw.sir_h;
			break;

		case 104:
			resid = R.raw.dr_a;
			break;
		case 105:
			resid = R.raw.dr_b;
			break;
		case 106:
			resid = R.raw.dr_c;
			break;
		case 107:
			resid = R.raw.dr_d;
			break;

		case 108:
			resid = R.raw.iit;
			break;

		case 112:
			resid = R.raw.aps_a;
			break;
		case 113:
			resid = R.raw.aps_b;
			break;
			
		// Unlisted tones, including 32 and melody numbers from 128 up, fall through here and keep
		// -1.
		default:
			break;
			
		}
		return resid;
	}//getToneResourceId
	
	
}//SoundHelper
