/*
 * Declares, as interface constants, a table of ANTLR 3 runtime BitSet values, each built from an
 * array of 64-bit words in which word k holds token types 64k through 64k+63. In that runtime such
 * sets are passed to match and pushFollow as follow sets, naming the token types allowed right
 * after one element of a rule, and the recognizer reads their bits when it must report or recover
 * from a mismatched token. The fields cover the content and wrapper rules for invokeapi, queue,
 * zia and ftpTask, then a long run of predicate fragments tried while backtracking. There is no
 * behavior or state beyond the constants, each built once when the interface is initialized, and
 * many fields repeat the same word arrays as separate literals.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Interface fields are implicitly public static final, so every class that implements or names
 * this interface reads the same BitSet objects; those objects can still be changed through the
 * runtime's add, remove and orInPlace methods, and a change through one reference would be seen by
 * every reader of that field.
 */
public interface ApplicationParser_ExpressionParserBitSet2 {
    /**
     * Ten words with only word 9 nonzero, and that word is a single power of two, so exactly one
     * token type may come next; the identical array follows USER, FUNCTION_TEXT, TAG_TEXT,
     * DELAY_TEXT, every zia key and every ftp key below, one copy per position.
     */
    public static final BitSet FOLLOW_RESPONSE_DECODING_TEXT_in_invokeApiContent8731 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * The widest set in the file: a negative long is a word with bit 63 on, and values such as
     * -130945 have nearly every bit on, so a large range of token types may start the value. These
     * same eighteen words recur before most expression fields and after the operator fields of the
     * predicates; variants differ in words 10 to 12 only, so a new token type has to be placed
     * into each copy separately.
     */
    public static final BitSet FOLLOW_COLON_in_invokeApiContent8733 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Word for word this equals the body set after SQBRACE_OPEN in invokeapi, except that word 0
     * is 2 instead of 0, which adds bit 1. The ANTLR 3 runtime reserves type 1 as
     * Token.EOR_TOKEN_TYPE, so the set says that after a value either another entry may begin or
     * invokeApiContent may end, in which case recovery also draws on the caller's follow set.
     */
    public static final BitSet FOLLOW_expression_in_invokeApiContent8737 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1188950301626335232L, 137438953472L, 0L, 13729792L, 18014398509481984L});
    public static final BitSet FOLLOW_USER_in_invokeApiContent8742 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * Unlike the other colons in this rule, the one before userText does not take the wide
     * expression set: a single bit of word 6 is set, so only one token type can start userText
     * here.
     */
    public static final BitSet FOLLOW_COLON_in_invokeApiContent8744 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 288230376151711744L});
    /**
     * Same words as the follow after expression above, so a userText entry can likewise be
     * followed by any entry start or by the end of the rule.
     */
    public static final BitSet FOLLOW_userText_in_invokeApiContent8748 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1188950301626335232L, 137438953472L, 0L, 13729792L, 18014398509481984L});
    /**
     * Word 11 is 1143492092887040, which is 2^50 + 2^44, so after INVOKE_API_TEXT exactly two
     * token types are accepted; the same word follows ASYNC_TEXT, ziaid, FTP_TEXT and SFTP_TEXT,
     * each of which is followed by an SQBRACE_OPEN form and an OPEN_BRACE form.
     */
    public static final BitSet FOLLOW_INVOKE_API_TEXT_in_invokeapi8878 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1143492092887040L});
    /**
     * The body set has no bit 1, so when the runtime combines follow sets for exact recovery the
     * walk up the rule stack stops here. Its bits count to ten token types: three in word 5 (2^60,
     * 2^55, 2^19), one in word 6, five in word 8 and one in word 9.
     */
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_invokeapi8881 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1188950301626335232L, 137438953472L, 0L, 13729792L, 18014398509481984L});
    /**
     * A single bit, 2^51 of word 11; every follow set that precedes an SQBRACE_CLOSE field in this
     * file uses this same word.
     */
    public static final BitSet FOLLOW_invokeApiContent_in_invokeapi8884 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2251799813685248L});
    /**
     * The array {2L} is word 0 holding only bit 1, the end-of-rule type, so nothing past the end
     * of invokeapi is known locally and recovery takes its tokens from the enclosing rules on the
     * follow stack.
     */
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_invokeapi8886 = new BitSet(new long[]{2L});
    /**
     * Identical to the SQBRACE_OPEN body set, so the two body forms accept the same first tokens
     * and differ only in the closing token each one expects.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_invokeapi8890 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1188950301626335232L, 137438953472L, 0L, 13729792L, 18014398509481984L});
    /**
     * Word 11 holds only 2^45 (35184372088832); this value in word 11 precedes every CLOSE_BRACE
     * field in the file, including those inside the predicates.
     */
    public static final BitSet FOLLOW_invokeApiContent_in_invokeapi8892 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_invokeapi8894 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FUNCTION_TEXT_in_queueContent8920 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * The colon before simpleFunc uses a narrower variant of the wide set: words 10, 11 and 12
     * hold -2630032350511105, -180143920401874945 and 567942315519. In word 12 that is
     * 580827217407 minus 2^33 and 2^32, so two types accepted before an ordinary expression are
     * not accepted here.
     */
    public static final BitSet FOLLOW_COLON_in_queueContent8922 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Nine words: bit 1 of word 0, plus word 8 equal to 14, which is bits 1, 2 and 3 of that word.
     * After any queueContent value either one of three token types begins the next entry or the
     * rule ends; those same three bits without bit 1 form the queue body set.
     */
    public static final BitSet FOLLOW_simpleFunc_in_queueContent8926 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 14L});
    public static final BitSet FOLLOW_TAG_TEXT_in_queueContent8932 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * The TAG_TEXT colon returns to the standard wide set, the same array used after the
     * invokeApiContent colons, so a tag takes any expression start while the function key accepts
     * only the narrower simpleFunc start set.
     */
    public static final BitSet FOLLOW_COLON_in_queueContent8934 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_queueContent8938 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 14L});
    public static final BitSet FOLLOW_DELAY_TEXT_in_queueContent8944 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_queueContent8946 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Each of the three values in queueContent ends with the same follow, so whichever key came
     * before, these sets list all three keys as possible next tokens.
     */
    public static final BitSet FOLLOW_expression_in_queueContent8950 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 14L});
    /**
     * ASYNC_TEXT takes the same two-bit opener set as INVOKE_API_TEXT.
     */
    public static final BitSet FOLLOW_ASYNC_TEXT_in_queue8995 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1143492092887040L});
    /**
     * Word 8 = 14 with no bit 1: exactly the three token types that may begin a queueContent
     * entry, as in the continuation set of each queueContent value.
     */
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_queue8998 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 14L});
    public static final BitSet FOLLOW_queueContent_in_queue9001 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2251799813685248L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_queue9003 = new BitSet(new long[]{2L});
    /**
     * The OPEN_BRACE form shares the bracket form's body set; only its closing follow differs.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_queue9007 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 14L});
    public static final BitSet FOLLOW_queueContent_in_queue9009 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_queue9011 = new BitSet(new long[]{2L});
    /**
     * MESSAGE begins the first of six zia keys (MESSAGE, FILE_TEXT, CONTEXT_TEXT,
     * REQUEST_MAP_TEXT, VENDOR_TEXT, MODEL_TEXT); each is followed by the one-bit keyword set and
     * then by the standard wide colon set.
     */
    public static final BitSet FOLLOW_MESSAGE_in_ziaContent9037 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9039 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * After each zia value: bit 1, then word 5 = 2^59 + 2^58 + 2^57, word 8 = 2^18 + 2^15 and word
     * 9 = 2^52. That is 3 + 2 + 1 = 6 token types, as many as the key fields in ziaContent, so any
     * key may follow any value, or the rule may end.
     */
    public static final BitSet FOLLOW_expression_in_ziaContent9043 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_FILE_TEXT_in_ziaContent9049 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9051 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * All six zia values end with this same follow, so every position in ziaContent recovers
     * against the same key set.
     */
    public static final BitSet FOLLOW_expression_in_ziaContent9055 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_CONTEXT_TEXT_in_ziaContent9061 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9063 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ziaContent9067 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_REQUEST_MAP_TEXT_in_ziaContent9073 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9075 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ziaContent9079 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_VENDOR_TEXT_in_ziaContent9085 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9087 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ziaContent9091 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_MODEL_TEXT_in_ziaContent9097 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ziaContent9099 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ziaContent9103 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    /**
     * In the ANTLR 3 runtime a set element matches any one token from a group in a single step;
     * this follow holding only bit 1 means the rule ends straight after that one token.
     */
    public static final BitSet FOLLOW_set_in_ziaid0 = new BitSet(new long[]{2L});
    /**
     * ziaid is followed by the same two-bit opener set as INVOKE_API_TEXT and ASYNC_TEXT.
     */
    public static final BitSet FOLLOW_ziaid_in_zia9214 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1143492092887040L});
    /**
     * The zia body set is the zia continuation set without bit 1, so the first entry must begin
     * with one of the six key types.
     */
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_zia9217 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_ziaContent_in_zia9220 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2251799813685248L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_zia9222 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_zia9226 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1008806316530991104L, 0L, 0L, 294912L, 4503599627370496L});
    public static final BitSet FOLLOW_ziaContent_in_zia9228 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_zia9230 = new BitSet(new long[]{2L});
    /**
     * HOST_TEXT is the first of six ftpContent keys; together with PATH_TEXT, ACTION_TEXT,
     * PORT_TEXT, FILE_TEXT and CONNECTION, each has its own copy of the one-bit keyword follow.
     */
    public static final BitSet FOLLOW_HOST_TEXT_in_ftpContent9256 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ftpContent9258 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * After an ftp value: bit 1, word 5 = 2^60 + 2^56 + 2^19, word 6 = 2^50 + 2^49 and word 8 =
     * 2^18, giving six token types, one per ftpContent key; unlike the zia set it has no word 9.
     */
    public static final BitSet FOLLOW_expression_in_ftpContent9262 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_PATH_TEXT_in_ftpContent9268 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ftpContent9270 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ftpContent9274 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_ACTION_TEXT_in_ftpContent9280 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * Neither wide nor single-bit: word 6 = 2^52 + 2^51 and word 10 = 2^55, so only three token
     * types can start actionText after this colon.
     */
    public static final BitSet FOLLOW_COLON_in_ftpContent9282 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 6755399441055744L, 0L, 0L, 0L, 36028797018963968L});
    /**
     * actionText is followed by the same six-key continuation as the expression values, so the
     * ACTION entry can sit anywhere among the others.
     */
    public static final BitSet FOLLOW_actionText_in_ftpContent9286 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_PORT_TEXT_in_ftpContent9292 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ftpContent9294 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ftpContent9298 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_FILE_TEXT_in_ftpContent9304 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ftpContent9306 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_ftpContent9310 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_CONNECTION_in_ftpContent9316 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 70368744177664L});
    /**
     * Another colon variant: words 10 and 11 match the simpleFunc variant, while word 12 is
     * 572237282815, which is 2^32 more than the simpleFunc value and 2^33 less than the standard
     * 580827217407, so connectionLinkName accepts one of those two extra types.
     */
    public static final BitSet FOLLOW_COLON_in_ftpContent9318 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 572237282815L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_connectionLinkName_in_ftpContent9322 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    /**
     * FTP_TEXT and SFTP_TEXT each lead into ftpContent through their own fields; position for
     * position the arrays are identical but separate literals.
     */
    public static final BitSet FOLLOW_FTP_TEXT_in_ftpTask9418 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1143492092887040L});
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_ftpTask9421 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_ftpContent_in_ftpTask9424 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2251799813685248L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_ftpTask9426 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_ftpTask9430 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_ftpContent_in_ftpTask9432 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_ftpTask9434 = new BitSet(new long[]{2L});
    /**
     * Same opener set as FTP_TEXT, so both task forms offer the bracket and brace bodies.
     */
    public static final BitSet FOLLOW_SFTP_TEXT_in_ftpTask9449 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1143492092887040L});
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_ftpTask9452 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_ftpContent_in_ftpTask9455 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2251799813685248L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_ftpTask9457 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_ftpTask9461 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1224979098645299200L, 1688849860263936L, 0L, 262144L});
    public static final BitSet FOLLOW_ftpContent_in_ftpTask9463 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_ftpTask9465 = new BitSet(new long[]{2L});
    /**
     * Each single-token predicate ends right after its token, so its follow holds only bit 1. In
     * the ANTLR 3 runtime, match during backtracking sets the failed flag and returns instead of
     * recovering, so these sets are pushed but not used to resync.
     */
    public static final BitSet FOLLOW_DATATYPE_in_synpred508_ExpressionParser2252 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_COLLECTION_TEXT_in_synpred509_ExpressionParser2256 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_MAP_in_synpred511_ExpressionParser2264 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LIST_in_synpred512_ExpressionParser2268 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DATE_TEXT_in_synpred513_ExpressionParser2272 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FILE_in_synpred514_ExpressionParser2276 = new BitSet(new long[]{2L});
    /**
     * Compare with the CONNECTION field in ftpContent: the same token type gets a different follow
     * set at each position in which it appears.
     */
    public static final BitSet FOLLOW_CONNECTION_in_synpred515_ExpressionParser2280 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred526_ExpressionParser2443 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_funcAppName_in_synpred528_ExpressionParser2497 = new BitSet(new long[]{2L});
    /**
     * This field and the next both name recursiveFunc with the suffix 2557 yet sit in different
     * predicates, 531 and 532; each is its own instance holding the single end bit.
     */
    public static final BitSet FOLLOW_recursiveFunc_in_synpred531_ExpressionParser2557 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_recursiveFunc_in_synpred532_ExpressionParser2557 = new BitSet(new long[]{2L});
    /**
     * In synpred532, recursiveFunc, an open brace with the standard wide set, another
     * recursiveFunc and the word-11 close bit must all match before the predicate succeeds.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_synpred532_ExpressionParser2561 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_recursiveFunc_in_synpred532_ExpressionParser2565 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_synpred532_ExpressionParser2567 = new BitSet(new long[]{2L});
    /**
     * Equals the simpleFunc variant in words 10 and 12, but word 11 is -180126328215830529, 2^44
     * above it; for these negative words that means bit 44 of word 11 is set here and cleared
     * there.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_synpred533_ExpressionParser2589 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180126328215830529L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_dataAccessExpr_in_synpred533_ExpressionParser2592 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_synpred533_ExpressionParser2594 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_simpleFunc_in_synpred535_ExpressionParser2644 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_commonExpr_in_synpred536_ExpressionParser2648 = new BitSet(new long[]{2L});
    /**
     * After DOT the simpleFunc variant precedes functionName, and functionName is then followed by
     * word-11 bit 44 alone, one of the two bits in the invokeapi opener set.
     */
    public static final BitSet FOLLOW_DOT_in_synpred538_ExpressionParser2662 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_functionName_in_synpred538_ExpressionParser2665 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 17592186044416L});
    /**
     * Word 11 is -30335804714778625, which is 2^45 + 2^43 above the standard -30379785179889665,
     * so this set turns on bits 45 and 43 of word 11. Bit 45 is the one every set before a
     * CLOSE_BRACE holds, so a close may come straight after this open.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_synpred538_ExpressionParser2668 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30335804714778625L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_arguments_in_synpred538_ExpressionParser2671 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_synpred538_ExpressionParser2674 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_dataAccessExpr_in_synpred541_ExpressionParser2819 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_listExpr_in_synpred542_ExpressionParser2823 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_mapExpr_in_synpred543_ExpressionParser2827 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_collectionExpr_in_synpred544_ExpressionParser2831 = new BitSet(new long[]{2L});
    /**
     * Five alternatives, synpred541 to 545, each try one expression form alone and end with the
     * end bit.
     */
    public static final BitSet FOLLOW_varExpr_in_synpred545_ExpressionParser2835 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_funcExpr_in_synpred546_ExpressionParser2857 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_countfunc_deprecated_in_synpred547_ExpressionParser2880 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_collectionExpr_in_synpred548_ExpressionParser2884 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_listExpr_in_synpred549_ExpressionParser2888 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_mapExpr_in_synpred550_ExpressionParser2892 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_functions_in_synpred551_ExpressionParser2896 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_addExpr_in_synpred552_ExpressionParser2910 = new BitSet(new long[]{2L});
    /**
     * synpred554 is one pass of the operator and operand: a set element over operator tokens, then
     * the standard wide set for multiExpr, then the end.
     */
    public static final BitSet FOLLOW_set_in_synpred554_ExpressionParser2936 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_multiExpr_in_synpred554_ExpressionParser2945 = new BitSet(new long[]{2L});
    /**
     * In synpred555 the operand is followed by bit 1 or by bits 36 and 37 of word 11 (206158430208
     * = 2^37 + 2^36), the operator group of the set element, which makes the loop; the single-pass
     * synpred554 lacks that word.
     */
    public static final BitSet FOLLOW_multiExpr_in_synpred555_ExpressionParser2933 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 206158430208L});
    public static final BitSet FOLLOW_set_in_synpred555_ExpressionParser2936 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_multiExpr_in_synpred555_ExpressionParser2945 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 206158430208L});
    public static final BitSet FOLLOW_MULTIPLY_in_synpred558_ExpressionParser2985 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_divExpr_in_synpred558_ExpressionParser2988 = new BitSet(new long[]{2L});
    /**
     * Here the loop needs only one extra bit, 2^48 of word 11, since the operator is the single
     * token MULTIPLY.
     */
    public static final BitSet FOLLOW_divExpr_in_synpred559_ExpressionParser2982 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 281474976710656L});
    public static final BitSet FOLLOW_MULTIPLY_in_synpred559_ExpressionParser2985 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_divExpr_in_synpred559_ExpressionParser2988 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 281474976710656L});
    public static final BitSet FOLLOW_set_in_synpred562_ExpressionParser3022 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_delugeExpressions_in_synpred562_ExpressionParser3031 = new BitSet(new long[]{2L});
    /**
     * The loop set holds bit 1 and bits 47 and 46 of word 11 (211106232532992), the two operators
     * of this set element.
     */
    public static final BitSet FOLLOW_delugeExpressions_in_synpred563_ExpressionParser3019 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 211106232532992L});
    public static final BitSet FOLLOW_set_in_synpred563_ExpressionParser3022 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_delugeExpressions_in_synpred563_ExpressionParser3031 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 211106232532992L});
    public static final BitSet FOLLOW_doubleWordOpr_in_synpred569_ExpressionParser3107 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IS_in_synpred570_ExpressionParser3112 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_multiState_in_synpred577_ExpressionParser3270 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_conditionalState_in_synpred579_ExpressionParser3326 = new BitSet(new long[]{2L});
    /**
     * andState is followed by bit 1 or word-11 bit 41, letting the predicate repeat the LOGICALOR
     * step.
     */
    public static final BitSet FOLLOW_andState_in_synpred581_ExpressionParser3359 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2199023255552L});
    /**
     * This variant differs from the standard wide set only in word 11, -30370989086867457, which
     * is 2^43 higher and so also turns on bit 43; LOGICALOR, LOGICALAND and NOT share it.
     */
    public static final BitSet FOLLOW_LOGICALOR_in_synpred581_ExpressionParser3362 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30370989086867457L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_andState_in_synpred581_ExpressionParser3365 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2199023255552L});
    /**
     * notState loops on word-11 bit 42, the single type taken by the LOGICALAND field that comes
     * next.
     */
    public static final BitSet FOLLOW_notState_in_synpred584_ExpressionParser3396 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4398046511104L});
    public static final BitSet FOLLOW_LOGICALAND_in_synpred584_ExpressionParser3399 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30370989086867457L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_notState_in_synpred584_ExpressionParser3403 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4398046511104L});
    /**
     * NOT is followed by the same bit-43 variant before relationalState.
     */
    public static final BitSet FOLLOW_NOT_in_synpred587_ExpressionParser3436 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30370989086867457L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_relationalState_in_synpred587_ExpressionParser3441 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_filterCriteria_in_synpred589_ExpressionParser3468 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_relationalOpr_in_synpred590_ExpressionParser3475 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_synpred590_ExpressionParser3478 = new BitSet(new long[]{2L});
    /**
     * After expression: bit 1, word 5 = 2^30 + 2^7, word 11 = 2^56 + 2^55 + 2^38 and word 12 =
     * 2^31, so six token types can start relationalOpr, or the predicate ends without one.
     */
    public static final BitSet FOLLOW_expression_in_synpred591_ExpressionParser3472 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 1073741952L, 0L, 0L, 0L, 0L, 0L, 108086665934798848L, 2147483648L});
    public static final BitSet FOLLOW_relationalOpr_in_synpred591_ExpressionParser3475 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_synpred591_ExpressionParser3478 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_synpred593_ExpressionParser3485 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Inside braces the set equals the one above minus bit 1, with word-11 bit 45 added
     * (108121850306887680 - 108086665934798848 = 2^45): the expression must be followed by a
     * relational operator or the close brace.
     */
    public static final BitSet FOLLOW_expression_in_synpred593_ExpressionParser3488 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1073741952L, 0L, 0L, 0L, 0L, 0L, 108121850306887680L, 2147483648L});
    public static final BitSet FOLLOW_relationalOpr_in_synpred593_ExpressionParser3491 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_synpred593_ExpressionParser3494 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_synpred593_ExpressionParser3498 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_criteria_in_synpred595_ExpressionParser3572 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DOT_in_synpred597_ExpressionParser3656 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * id ends the predicate; the DOT before it uses the simpleFunc variant.
     */
    public static final BitSet FOLLOW_id_in_synpred597_ExpressionParser3659 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SORT_ORDER_TYPES_in_synpred600_ExpressionParser3776 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_PARAMSEP_in_synpred601_ExpressionParser3798 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_sortExpr_in_synpred601_ExpressionParser3802 = new BitSet(new long[]{2L});
    /**
     * SORT_TEXT must be followed by one type, bit 32 of word 5, the type after which the BY
     * field's follow applies.
     */
    public static final BitSet FOLLOW_SORT_TEXT_in_synpred602_ExpressionParser3789 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 4294967296L});
    public static final BitSet FOLLOW_BY_in_synpred602_ExpressionParser3791 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * sortExpr is followed by bit 1 or word-11 bit 54, the type matched by the PARAMSEP field that
     * comes next, so sort keys repeat while separators appear; synpred601 is that separator step
     * alone.
     */
    public static final BitSet FOLLOW_sortExpr_in_synpred602_ExpressionParser3795 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 18014398509481984L});
    public static final BitSet FOLLOW_PARAMSEP_in_synpred602_ExpressionParser3798 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -2630032350511105L, -180143920401874945L, 567942315519L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_sortExpr_in_synpred602_ExpressionParser3802 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 18014398509481984L});
    public static final BitSet FOLLOW_TO_TEXT_in_synpred603_ExpressionParser3819 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_synpred603_ExpressionParser3823 = new BitSet(new long[]{2L});
    /**
     * RANGE_TEXT is followed by a single bit, 2^59 of word 6.
     */
    public static final BitSet FOLLOW_RANGE_TEXT_in_synpred604_ExpressionParser3809 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 576460752303423488L});
    public static final BitSet FOLLOW_FROM_TEXT_in_synpred604_ExpressionParser3811 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Bit 1 plus word-10 bit 14 (16384) makes the TO part optional; synpred603 checks that part on
     * its own.
     */
    public static final BitSet FOLLOW_expression_in_synpred604_ExpressionParser3815 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 16384L});
    public static final BitSet FOLLOW_TO_TEXT_in_synpred604_ExpressionParser3819 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    public static final BitSet FOLLOW_expression_in_synpred604_ExpressionParser3823 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sortbyrangeClause_in_synpred605_ExpressionParser3885 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sortbyrangeClause_in_synpred607_ExpressionParser3928 = new BitSet(new long[]{2L});
    /**
     * Four alternatives, synpred612 to 615, each test one fetch form on its own; every one ends
     * with just the end bit.
     */
    public static final BitSet FOLLOW_fetchEndLessValue_in_synpred612_ExpressionParser4048 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_aggrRecExpr_in_synpred613_ExpressionParser4052 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fetchFieldData_in_synpred614_ExpressionParser4056 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fetchRecord_in_synpred615_ExpressionParser4060 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sortbyrangeClause_in_synpred618_ExpressionParser4111 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_simpleFunc_in_synpred619_ExpressionParser4154 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_id_in_synpred620_ExpressionParser4158 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forEachIndList_in_synpred622_ExpressionParser4268 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forEachList_in_synpred623_ExpressionParser4272 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred636_ExpressionParser4542 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_returnstream_in_synpred637_ExpressionParser4544 = new BitSet(new long[]{2L});
    /**
     * After PARAMSEP, word 12 = 2^39 + 2^32, so only two token types may start shareComp.
     */
    public static final BitSet FOLLOW_PARAMSEP_in_synpred644_ExpressionParser4654 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 554050781184L});
    public static final BitSet FOLLOW_shareComp_in_synpred644_ExpressionParser4658 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred653_ExpressionParser4830 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_listJsonExpr_in_synpred654_ExpressionParser4834 = new BitSet(new long[]{2L});
    /**
     * Seven predicates, 662 to 668, each test one statement form; all end immediately, so each
     * succeeds once its form has matched.
     */
    public static final BitSet FOLLOW_invokeurl_in_synpred662_ExpressionParser5024 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_invokeinteg_in_synpred663_ExpressionParser5028 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_addRecordTask_in_synpred664_ExpressionParser5032 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_booleanExpression_in_synpred665_ExpressionParser5036 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_executeshellscript_in_synpred666_ExpressionParser5040 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_invokeapi_in_synpred667_ExpressionParser5044 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_zia_in_synpred668_ExpressionParser5048 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fetchEndLessValue_in_synpred674_ExpressionParser5134 = new BitSet(new long[]{2L});
    /**
     * From here on, predicates test whole statements; the next pairs put a task together with the
     * terminator.
     */
    public static final BitSet FOLLOW_assignmentState_in_synpred725_ExpressionParser6436 = new BitSet(new long[]{2L});
    /**
     * After invokeurl: bit 1 or bit 45 of word 9. The same numeric value sits in word 11 of the
     * close-brace sets, but in word 9 it stands for a different type (9*64+45, not 11*64+45).
     */
    public static final BitSet FOLLOW_invokeurl_in_synpred727_ExpressionParser6441 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    /**
     * The terminator ends the predicate; because bit 1 was also in the set above, the predicate
     * can end before it.
     */
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred727_ExpressionParser6444 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_invokeapi_in_synpred729_ExpressionParser6453 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred729_ExpressionParser6456 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_zia_in_synpred731_ExpressionParser6465 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred731_ExpressionParser6468 = new BitSet(new long[]{2L});
    /**
     * ftpTask takes the same terminator pair as invokeurl, invokeapi and zia.
     */
    public static final BitSet FOLLOW_ftpTask_in_synpred733_ExpressionParser6477 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred733_ExpressionParser6480 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_invokeinteg_in_synpred735_ExpressionParser6489 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred735_ExpressionParser6492 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_throwsStatement_in_synpred737_ExpressionParser6501 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred737_ExpressionParser6504 = new BitSet(new long[]{2L});
    /**
     * ifstatement has no terminator field, so its predicate ends right after the statement.
     */
    public static final BitSet FOLLOW_ifstatement_in_synpred738_ExpressionParser6512 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_addRecordTask_in_synpred740_ExpressionParser6517 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred740_ExpressionParser6520 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_clientTasks_in_synpred741_ExpressionParser6528 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_shareUnShareTask_in_synpred742_ExpressionParser6532 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_deleteRecordTask_in_synpred743_ExpressionParser6536 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_forEach_in_synpred744_ExpressionParser6540 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sendsms_in_synpred745_ExpressionParser6544 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_pushNotification_in_synpred746_ExpressionParser6548 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sendmail_in_synpred747_ExpressionParser6552 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_insertHtmlTask_in_synpred748_ExpressionParser6556 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_funcCall_in_synpred750_ExpressionParser6564 = new BitSet(new long[]{2L});
    /**
     * comment, tryCatchBlock and the other statement forms without a terminator field end with the
     * end bit alone.
     */
    public static final BitSet FOLLOW_comment_in_synpred751_ExpressionParser6568 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_tryCatchBlock_in_synpred752_ExpressionParser6572 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_executeshellscript_in_synpred754_ExpressionParser6577 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred754_ExpressionParser6580 = new BitSet(new long[]{2L});
    /**
     * queue uses the same end-or-terminator set as the other task statements.
     */
    public static final BitSet FOLLOW_queue_in_synpred756_ExpressionParser6589 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 35184372088832L});
    public static final BitSet FOLLOW_STATEMENT_TERMINATOR_in_synpred756_ExpressionParser6592 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_multiState_in_synpred760_ExpressionParser6636 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_multiState_in_synpred775_ExpressionParser7110 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_multiState_in_synpred777_ExpressionParser7124 = new BitSet(new long[]{2L});
    /**
     * expression must be followed by one type, 2^30 of word 5, which is also one of the two word-5
     * bits in the relational continuation set.
     */
    public static final BitSet FOLLOW_expression_in_synpred789_ExpressionParser7362 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 1073741824L});
    public static final BitSet FOLLOW_IN_in_synpred789_ExpressionParser7364 = new BitSet(new long[]{2L});
    /**
     * Long.MIN_VALUE is bit 63 of word 11 alone, written that way because 2^63 has no positive
     * long literal; with word 12 = 12 (bits 2 and 3), three types may start duration.
     */
    public static final BitSet FOLLOW_period_in_synpred790_ExpressionParser7371 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, Long.MIN_VALUE, 12L});
    public static final BitSet FOLLOW_duration_in_synpred790_ExpressionParser7373 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_period_in_synpred791_ExpressionParser7404 = new BitSet(new long[]{36028797018963968L, 72057594037936128L, 1008806316530991104L, 137975824384L, -9223372028264709279L, -130945L, -17179906049L, -90113L, -28311553L, -105553116295681L, -351844257759233L, -30379785179889665L, 580827217407L, -9219993237622619936L, 144115188084245776L, 7340032L, 576460823740809216L, 2305561590118238208L});
    /**
     * Word 10 = 512 (bit 9) and word 12 = 19 (bits 4, 1 and 0), so four token types may start
     * durations.
     */
    public static final BitSet FOLLOW_expression_in_synpred791_ExpressionParser7408 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 512L, 0L, 19L});
    public static final BitSet FOLLOW_durations_in_synpred791_ExpressionParser7410 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_expression_in_synpred792_ExpressionParser7451 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 512L, 0L, 19L});
    /**
     * After durations a single type is required: word 11 = 2^61, the type matched by the AGO field
     * that ends the predicate.
     */
    public static final BitSet FOLLOW_durations_in_synpred792_ExpressionParser7453 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2305843009213693952L});
    public static final BitSet FOLLOW_AGO_in_synpred792_ExpressionParser7455 = new BitSet(new long[]{2L});
}
