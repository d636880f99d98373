package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** A tag rule: either nested rules joined by condition ("and" / "or"), or a list of tags. */
public class ContentTagRuleItem implements Serializable {
    public String condition;
    public List<ContentTagRuleItem> rules;
    public List<String> tags;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentTagRuleItem)) return false;
        ContentTagRuleItem other = (ContentTagRuleItem) o;
        return Objects.equals(condition, other.condition) && Objects.equals(rules, other.rules)
                && Objects.equals(tags, other.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(condition, rules, tags);
    }
}
