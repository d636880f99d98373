/*
 * Decides whether a received serial message satisfies a trigger rule. It tries exact equality
 * first, then a Java regular expression, then a glob pattern, and the rule's own isMatch must also
 * hold. Sessions are ComEvents, and the message text is what gets compared.
 */
package app.serial;

import app.playback.PlaybackSession;
import app.playback.TriggerController;

import io.reactivex.Single;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.TriggerRule;

public class TriggerRuleMatcher extends TriggerController {

    // Glob match where '?' matches one character and '*' any sequence.
    static boolean matchesWildcard(String text, String pattern) {
        int textLength = text.length();
        int patternLength = pattern.length();
        int textIndex = 0;
        int patternIndex = 0;
        // starIndex marks the last '*' seen and matchTextIndex the text position where it started
        // matching. On a mismatch the star takes one more character. Trace "abc" against "a*c":
        // 'a' matches, '*' is recorded at text 1, 'c' fails against 'b', the star takes 'b', then
        // 'c' matches, so the result is true.
        int starIndex = -1;
        int matchTextIndex = 0;
        while (textIndex < textLength) {
            if (patternIndex < patternLength && (pattern.charAt(patternIndex) == '?' || pattern.charAt(patternIndex) == text.charAt(textIndex))) {
                textIndex++;
                patternIndex++;
            } else if (patternIndex < patternLength && pattern.charAt(patternIndex) == '*') {
                matchTextIndex = textIndex;
                starIndex = patternIndex;
                patternIndex++;
            } else {
                if (starIndex == -1) {
                    return false;
                }
                patternIndex = starIndex + 1;
                matchTextIndex++;
                textIndex = matchTextIndex;
            }
        }
        // Trailing stars can match nothing, so "ab" matches "ab*".
        while (patternIndex < patternLength && pattern.charAt(patternIndex) == '*') {
            patternIndex++;
        }
        return patternIndex == patternLength;
    }

    protected Single evaluate(Assets assets, TriggerRule triggerRule, ComEvent comEvent) {
        return checkRule(triggerRule, comEvent.getName());
    }

    @Override
    protected boolean matchRule(TriggerRule triggerRule, String str) {
        String str2 = triggerRule.value;
        // String.matches must cover the whole text. An invalid pattern, or a null rule value,
        // throws inside a try and only makes that step false.
        boolean zEquals = str.equals(str2);
        if (!zEquals) {
            try {
                zEquals = str.matches(str2);
            } catch (Exception ignored) {
            }
        }
        if (!zEquals) {
            try {
                zEquals = matchesWildcard(str, str2);
            } catch (Exception ignored) {
            }
        }
        // A textual match still fails unless the rule's isMatch also holds.
        return zEquals && triggerRule.isMatch();
    }

    @Override
    protected Single createRuleCheck(Assets assets, TriggerRule triggerRule, PlaybackSession playbackSession) {
        return evaluate(assets, triggerRule, (ComEvent) playbackSession);
    }
}
