package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

/**
 * This class turns ANTLR recognition exceptions into user-facing messages. Any case not matched
 * falls back to the generic "Improper Statement" text.
 */
public class Errorhandler
{

	public static String functiondefinition(RecognitionException re)
	{
		if (re instanceof MismatchedTokenException)
		{
			// The numbers in this class are compared with ANTLR token types, so they hold only
			// while the parser's token numbering stays unchanged.
			if (((MismatchedTokenException) re).expecting == 748)
				return "Error at line :" + re.line + "\nExpecting '(' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

			else if (((MismatchedTokenException) re).expecting == 749)
				return "Error at line :" + re.line + "\nExpecting ')' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

		}
		else if (re instanceof MismatchedSetException)
		{
			// All three listed types produce the same argument-or-function-name message.
			if (((MismatchedSetException) re).getUnexpectedType() == 748 || ((MismatchedSetException) re).getUnexpectedType() == 749 || ((MismatchedSetException) re).getUnexpectedType() == 758)
			{
				return "Error at line :" + re.line + "\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '" + ((MismatchedSetException) re).token.getText() + "'";

			}
		}
		// This is also reached for a MismatchedTokenException whose expected type is neither of
		// the two handled above.
		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	public static String returnstate(RecognitionException re)
	{
		if (re instanceof MismatchedTokenException)
		{
			// A bare double quote is tested before the expected type, so it takes priority over
			// the ';' and ')' messages.
			if (((MismatchedTokenException) re).token.getText().equals("\""))
				return "Error at line :" + re.line + "\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)";

			else if (((MismatchedTokenException) re).expecting == 621)
				return "Error at line :" + re.line + "\nExpecting ';' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

			else if (((MismatchedTokenException) re).expecting == 749 && ((MismatchedTokenException) re).getUnexpectedType() != 745 && ((MismatchedTokenException) re).getUnexpectedType() != 746)
				return "Error at line :" + re.line + "\nExpecting ')' but found '" + ((MismatchedTokenException) re).token.getText() + "'";
		}
		else if (re instanceof NoViableAltException)
		{
			// Branch order matters here. Types 740, 741, 750 and 752 match this branch first, and
			// 327 to 330 match the next one, although both groups also appear in the later list.
			// Only types outside every list get the operator message, and the listed ones fall
			// through to the generic text.
			if (((NoViableAltException) re).getUnexpectedType() == 741 || ((NoViableAltException) re).getUnexpectedType() == 740 || ((NoViableAltException) re).getUnexpectedType() == 752 || ((NoViableAltException) re).getUnexpectedType() == 750)
				return "Error at line :" + re.line + "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '" + re.token.getText() + "'";

			else if (((NoViableAltException) re).getUnexpectedType() == 327 || ((NoViableAltException) re).getUnexpectedType() == 328 || ((NoViableAltException) re).getUnexpectedType() == 329
					|| ((NoViableAltException) re).getUnexpectedType() == 330 || ((NoViableAltException) re).getUnexpectedType() == 621 || ((NoViableAltException) re).getUnexpectedType() == 749)
				return "Error at line :" + re.line + "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '" + re.token.getText() + "'";
			else if (((NoViableAltException) re).getUnexpectedType() == 743)
				return "Error at line :" + re.line + "\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '" + re.token.getText() + "'";
			else if (((NoViableAltException) re).getUnexpectedType() == 757 || ((NoViableAltException) re).getUnexpectedType() == 327 || ((NoViableAltException) re).getUnexpectedType() == 328 || ((NoViableAltException) re).getUnexpectedType() == 329
					|| ((NoViableAltException) re).getUnexpectedType() == 330 || ((NoViableAltException) re).getUnexpectedType() == 331 || ((NoViableAltException) re).getUnexpectedType() == 332 || ((NoViableAltException) re).getUnexpectedType() == 741
					|| ((NoViableAltException) re).getUnexpectedType() == 740 || ((NoViableAltException) re).getUnexpectedType() == 752 || ((NoViableAltException) re).getUnexpectedType() == 750 || ((NoViableAltException) re).getUnexpectedType() == 746
					|| ((NoViableAltException) re).getUnexpectedType() == 745 || ((NoViableAltException) re).getUnexpectedType() == 747 || ((NoViableAltException) re).getUnexpectedType() == 799)
			{

			}
			else
				return "Error at line :" + re.line + "\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '" + re.token.getText() + "'";

		}

		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	public static String returntype_error(RecognitionException re)
	{
		// This always gives the same message, whatever the exception subtype is.
		return "Error at line :" + re.line + "\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '" + re.token.getText() + "'";
	}

	public static String sendmailcontent(Exception re)
	{
		// Only an exact "token MESSAGE" text gets the field message. No line number is added,
		// since the parameter is a plain Exception.
		if (re instanceof RewriteEmptyStreamException && re.getMessage().equals("token MESSAGE"))
			return "Error at 'SUBJECT' or 'MESSAGE' field";
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	public static String blockExpr(RecognitionException re)
	{
		// Only a missing '}' (expected type 757) gets a specific message.
		if (re instanceof MismatchedTokenException && ((MismatchedTokenException) re).expecting == 757)
		{
			return "Error at line :" + re.line + "\nExpecting '}' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

		}
		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

}
