/*
 * Holds precomputed ANTLR 3 follow sets for ApplicationParser, each an org.antlr.runtime.BitSet
 * over token types. A generated parser pushes such a set before calling a subrule, so that error
 * recovery knows which tokens may legally come next. Every set here belongs to a syntactic
 * predicate (synpred), the fragments the parser runs while backtracking to choose an alternative.
 * As interface fields they are implicitly public, static and final, and a type that implements the
 * interface can use them by simple name.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Declares no methods and serves only as a container of constants.
 */
public interface ApplicationParserBitSet4
{

	/**
	 * Names follow FOLLOW_<element>_in_<predicate><number>: the element about to be matched, the
	 * predicate that matches it, and a trailing number that keeps occurrences apart. Each long
	 * covers 64 token types, with type n at bit n mod 64 of word n / 64, so an array only needs to
	 * reach the highest type in its set.
	 */
	public static final BitSet FOLLOW_appWorkFlowGroupLevel_in_synpred765_ApplicationParser15434 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfStart_in_synpred766_ApplicationParser15440 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfStages_in_synpred767_ApplicationParser15446 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfTransitions_in_synpred768_ApplicationParser15452 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowActionsTypeDoubleWord_in_synpred773_ApplicationParser15662 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ADD_TEXT_in_synpred774_ApplicationParser15665 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowCustomProcess_in_synpred787_ApplicationParser15759 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowCustomProcessNew_in_synpred788_ApplicationParser15765 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_supportedActionTypes_in_synpred789_ApplicationParser15770 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_appWorkFlowScriptType_in_synpred790_ApplicationParser15776 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_simpleFunc_in_synpred791_ApplicationParser15782 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfTransitionCriteria_in_synpred812_ApplicationParser16172 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_tooltip_in_synpred813_ApplicationParser16179 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred814_ApplicationParser16185 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Has the same trailing number as the synpred814 set but a different eighteen-word table, so
	 * the two predicates accept different tokens after attributeRule.
	 */
	public static final BitSet FOLLOW_attributeRule_in_synpred815_ApplicationParser16185 = new BitSet(new long[]{0x0080000000000002L,0x0100000000002000L,0x0E00000000000000L,0x0000002020000000L,0x8000000200020361L,0xFFFFFFFFFFFE007FL,0xFFFFFFFBFFFF6FFFL,0xFFFFFFFFFFFE9FFFL,0xFFFFFFFFFE4FFFFFL,0xFFFF9FFFFFFF8DFFL,0xFFF6A7FFDFFFFFFFL,0xFD80000F0FFFFFFFL,0x000000843BFFFDFFL,0x800C0100000000E0L,0x0200000000800510L,0x0000000000700000L,0x08000010A2000000L,0x1FFF000D02C84800L});
	public static final BitSet FOLLOW_blueprintWfTransitionNormal_in_synpred820_ApplicationParser16371 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_blueprintWfTransitionParallel_in_synpred821_ApplicationParser16377 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * synpred822 and synpred824 use identical tables for TYPE, ASSIGNMENT_OPERATOR and id, so the
	 * two predicates expect the same tokens after each of these elements.
	 */
	public static final BitSet FOLLOW_TYPE_in_synpred822_ApplicationParser16421 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000004000000000L});
	/**
	 * This eighteen-word table equals the one on FOLLOW_attributeRule_in_synpred815 except in its
	 * first word.
	 */
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred822_ApplicationParser16423 = new BitSet(new long[]{0x0080000000000000L,0x0100000000002000L,0x0E00000000000000L,0x0000002020000000L,0x8000000200020361L,0xFFFFFFFFFFFE007FL,0xFFFFFFFBFFFF6FFFL,0xFFFFFFFFFFFE9FFFL,0xFFFFFFFFFE4FFFFFL,0xFFFF9FFFFFFF8DFFL,0xFFF6A7FFDFFFFFFFL,0xFD80000F0FFFFFFFL,0x000000843BFFFDFFL,0x800C0100000000E0L,0x0200000000800510L,0x0000000000700000L,0x08000010A2000000L,0x1FFF000D02C84800L});
	public static final BitSet FOLLOW_id_in_synpred822_ApplicationParser16427 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred823_ApplicationParser16432 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_TYPE_in_synpred824_ApplicationParser16517 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000004000000000L});
	public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_synpred824_ApplicationParser16519 = new BitSet(new long[]{0x0080000000000000L,0x0100000000002000L,0x0E00000000000000L,0x0000002020000000L,0x8000000200020361L,0xFFFFFFFFFFFE007FL,0xFFFFFFFBFFFF6FFFL,0xFFFFFFFFFFFE9FFFL,0xFFFFFFFFFE4FFFFFL,0xFFFF9FFFFFFF8DFFL,0xFFF6A7FFDFFFFFFFL,0xFD80000F0FFFFFFFL,0x000000843BFFFDFFL,0x800C0100000000E0L,0x0200000000800510L,0x0000000000700000L,0x08000010A2000000L,0x1FFF000D02C84800L});
	public static final BitSet FOLLOW_id_in_synpred824_ApplicationParser16523 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeRule_in_synpred825_ApplicationParser16528 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Each of the sets from here through funcCall sits in its own predicate, and all share the
	 * one-word table that most fields in this interface use.
	 */
	public static final BitSet FOLLOW_defineVar_in_synpred827_ApplicationParser16601 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_invokeurl_in_synpred831_ApplicationParser16703 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_setValueTaskNew_in_synpred832_ApplicationParser16709 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_addRecordTask_in_synpred833_ApplicationParser16715 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_updateRecordTask_in_synpred834_ApplicationParser16720 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_clientTasks_in_synpred835_ApplicationParser16726 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_deleteRecordTask_in_synpred836_ApplicationParser16733 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendsms_in_synpred837_ApplicationParser16740 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_pushNotification_in_synpred838_ApplicationParser16746 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendmail_in_synpred839_ApplicationParser16752 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_funcCall_in_synpred840_ApplicationParser16759 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Like the synpred814, 823 and 825 sets, and unlike synpred815's, this attributeRule set uses
	 * the one-word table.
	 */
	public static final BitSet FOLLOW_attributeRule_in_synpred854_ApplicationParser17014 = new BitSet(new long[]{0x0000000000000002L});
	
}
