/*
 * Turns ANTLR recognition errors from ApplicationParser into readable messages for several grammar
 * contexts. Each static method checks the exception's subclass and the expected or found token
 * type. When a known case matches it returns a targeted message, and otherwise most methods fall
 * back to the generic "Improper Statement" text. Every method except sendmailcontent prefixes the
 * line number taken from the exception, and none keeps any state.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

public class Errorhandler
{

	public static String functiondefinition(RecognitionException re)
	{
		if (re instanceof MismatchedTokenException)
		{
			// The bare numbers in this class, 747 and 758, are token types that this grammar does
			// not define.
			if (((MismatchedTokenException) re).expecting == ApplicationParser.OPEN_PARENTHESIS)
				return "Error at line :" + re.line + "\nExpecting '(' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

			else if (((MismatchedTokenException) re).expecting == ApplicationParser.CLOSE_PARENTHESIS)
				return "Error at line :" + re.line + "\nExpecting ')' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

		}
		else if (re instanceof MismatchedSetException)
		{
			// getUnexpectedType gives the type of the token actually found, so this branch fires
			// when a parenthesis or type 758 stands where the set match failed.
			if (((MismatchedSetException) re).getUnexpectedType() == ApplicationParser.OPEN_PARENTHESIS || ((MismatchedSetException) re).getUnexpectedType() == ApplicationParser.CLOSE_PARENTHESIS || ((MismatchedSetException) re).getUnexpectedType() == 758)
			{
				return "Error at line :" + re.line + "\nExpecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '" + ((MismatchedSetException) re).token.getText() + "'";

			}
		}
		// Reached by any other MismatchedTokenException, by a MismatchedSetException on any other
		// found token, and by every other exception subclass.
		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Handles MismatchedTokenException and NoViableAltException, and any other subclass goes
	 * straight to the generic message.
	 */
	public static String returnstate(RecognitionException re)
	{
		if (re instanceof MismatchedTokenException)
		{
			// The double-quote check runs first, so a found '"' gives the quoting message even
			// when ';' or ')' was the expected token.
			if (((MismatchedTokenException) re).token.getText().equals("\""))
				return "Error at line :" + re.line + "\nTEXT must be enclosed by \" \" (DOUBLE QUOTES)";

			else if (((MismatchedTokenException) re).expecting == ApplicationParser.STATEMENT_TERMINATOR)
				return "Error at line :" + re.line + "\nExpecting ';' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

			else if (((MismatchedTokenException) re).expecting == ApplicationParser.CLOSE_PARENTHESIS && ((MismatchedTokenException) re).getUnexpectedType() != ApplicationParser.LOGICALOR && ((MismatchedTokenException) re).getUnexpectedType() != ApplicationParser.LOGICALAND)
				return "Error at line :" + re.line + "\nExpecting ')' but found '" + ((MismatchedTokenException) re).token.getText() + "'";
		}
		else if (re instanceof NoViableAltException)
		{
			// Branch order matters here. PLUS, MINUS, MULTIPLY and DIVIDE match this branch first,
			// and EQUAL to GREATER_THAN match the next one, although both groups also appear in
			// the later list. Only types outside every list get the operator message, and the
			// listed ones fall through to the generic text.
			if (((NoViableAltException) re).getUnexpectedType() == ApplicationParser.PLUS || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.MINUS || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.MULTIPLY || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.DIVIDE)
				return "Error at line :" + re.line + "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '" + re.token.getText() + "'";

			else if (((NoViableAltException) re).getUnexpectedType() == ApplicationParser.EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.NOT_EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.LESS_THAN
					|| ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.GREATER_THAN || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.STATEMENT_TERMINATOR || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.CLOSE_PARENTHESIS)
				return "Error at line :" + re.line + "\nExpecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '" + re.token.getText() + "'";
			else if (((NoViableAltException) re).getUnexpectedType() == ApplicationParser.INTEGER)
				return "Error at line :" + re.line + "\nExpecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '" + re.token.getText() + "'";
			else if (((NoViableAltException) re).getUnexpectedType() == ApplicationParser.CLOSE_BRACE || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.NOT_EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.LESS_THAN
					|| ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.GREATER_THAN || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.LESS_THAN_EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.GREATER_THAN_EQUAL || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.PLUS
					|| ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.MINUS || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.MULTIPLY || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.DIVIDE || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.LOGICALAND
					|| ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.LOGICALOR || ((NoViableAltException) re).getUnexpectedType() == 747 || ((NoViableAltException) re).getUnexpectedType() == ApplicationParser.RELATIONAL_OPERATOR)
			{

			}
			else
				return "Error at line :" + re.line + "\nExpecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '" + re.token.getText() + "'";

		}

		// Also returned for an expected ')' when the found token is && or ||, for the
		// NoViableAltException types caught by the empty branch, and for any
		// MismatchedTokenException no branch matched.
		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Ignores the exception's subclass and expected token: whatever went wrong, it reports the
	 * found token against the fixed list of return types.
	 */
	public static String returntype_error(RecognitionException re)
	{
		return "Error at line :" + re.line + "\nExpected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '" + re.token.getText() + "'";
	}

	/**
	 * Takes a plain Exception because RewriteEmptyStreamException comes from tree rewriting, is
	 * not a RecognitionException and carries no line, so neither message names a line.
	 */
	public static String sendmailcontent(Exception re)
	{
		// The instanceof test runs first, so getMessage is read only on a rewrite exception. The
		// comparison is exact, so only an empty stream for the MESSAGE token element gives the
		// field message.
		if (re instanceof RewriteEmptyStreamException && re.getMessage().equals("token MESSAGE"))
			return "Error at 'SUBJECT' or 'MESSAGE' field";
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	public static String blockExpr(RecognitionException re)
	{
		// Only a missing '}' (expected CLOSE_BRACE) gets a specific message.
		if (re instanceof MismatchedTokenException && ((MismatchedTokenException) re).expecting == ApplicationParser.CLOSE_BRACE)
		{
			return "Error at line :" + re.line + "\nExpecting '}' but found '" + ((MismatchedTokenException) re).token.getText() + "'";

		}
		return "Error at line :" + re.line + "\nImproper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

}
