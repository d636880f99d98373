package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.Objects;

/** Device content filter by tags (featureData.contentTagRule). */
public class ContentTagRule implements Serializable {
    public ContentTagRuleItem inclusionTags;
    public ContentTagRuleItem exclusionTags;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentTagRule)) return false;
        ContentTagRule other = (ContentTagRule) o;
        return Objects.equals(inclusionTags, other.inclusionTags) && Objects.equals(exclusionTags, other.exclusionTags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inclusionTags, exclusionTags);
    }
}
