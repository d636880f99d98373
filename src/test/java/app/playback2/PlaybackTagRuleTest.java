package app.playback2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.vo.ApplyToData;
import com.melrizo.player.vo.ContentTagRule;
import com.melrizo.player.vo.ContentTagRuleItem;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** content targeting by device tags and the device's include/exclude tag rules. */
public class PlaybackTagRuleTest {

    private static ContentTagRuleItem tags(String... tags) {
        ContentTagRuleItem item = new ContentTagRuleItem();
        item.tags = Arrays.asList(tags);
        return item;
    }

    private static ContentTagRuleItem rules(String condition, ContentTagRuleItem... rules) {
        ContentTagRuleItem item = new ContentTagRuleItem();
        item.condition = condition;
        item.rules = Arrays.asList(rules);
        return item;
    }

    @Test
    public void inclusionAndExclusionRulesDecideWhetherContentPlays() {
        ContentTagRule rule = new ContentTagRule();
        rule.inclusionTags = rules("and", tags("lobby"), tags("eu"));
        rule.exclusionTags = rules("or", tags("kitchen"));

        assertTrue(new TagRuleFilter(null, Arrays.asList("lobby", "eu")).allowsContent(rule));
        assertFalse(new TagRuleFilter(null, Arrays.asList("lobby")).allowsContent(rule));
        assertFalse(new TagRuleFilter(null, Arrays.asList("lobby", "eu", "kitchen")).allowsContent(rule));
        assertFalse(new TagRuleFilter(null, null).allowsContent(rule));
    }

    @Test
    public void applyToTagsIncludeOrExcludeDevices() {
        ApplyToData notIn = new ApplyToData();
        notIn.currentApplyTo = "nin";
        notIn.currentType = "tag";
        notIn.currentTags = Collections.singletonList("store-9");

        assertFalse(new TagRuleFilter(notIn, null).appliesToDevice("dev-1", Collections.singletonList("store-9")));
        assertTrue(new TagRuleFilter(notIn, null).appliesToDevice("dev-1", Collections.singletonList("store-1")));
    }
}
