/*
 * Decides whether content is shown on this device. appliesToDevice matches the device id or tags
 * against the ApplyToData and turns the match into a result by its "in" or "nin" mode.
 * allowsContent evaluates a ContentTagRule's inclusion and exclusion items as ruli RuleSets, whose
 * leaf rules compare item tags with this filter's tags. Both return true when no rule is set.
 */
package app.playback2;

import android.text.TextUtils;

import com.melrizo.player.vo.ApplyToData;
import com.melrizo.player.vo.ContentTagRule;
import com.melrizo.player.vo.ContentTagRuleItem;

import java.util.List;

import net.mediavrog.ruli.RuleSet;

import app.rules.CustomRule;

public class TagRuleFilter {
    public final ApplyToData applyTo;
    public final List<String> tags;

    public TagRuleFilter(ApplyToData applyToData, List<String> list) {
        this.applyTo = applyToData;
        this.tags = list;
    }

    /**
     * Only an item with nested rules becomes a RuleSet. An item carrying just tags, or nothing,
     * gives null, and callers then leave their default unchanged.
     */
    private RuleSet toRuleSet(ContentTagRuleItem item) {
        if (item.rules != null && item.rules.size() > 0) {
            return buildRuleSet(item.condition, item.rules);
        }
        return null;
    }

    /**
     * AND 模式要求 emitter 中的每个标签都出现在 tagList 中；OR 模式只需任意一个。
     * tagList 或 emitter 为 null，或 emitter 为空时返回 true。
     */
    private boolean matchTags(RuleSet.Mode interpreter, List<String> emitter, List<String> tagList) {
        if (tagList == null || emitter == null || emitter.size() == 0) {
            return true;
        }

        // For example, emitter [a, b] against tagList [a]: AND fails on b and gives false, while
        // OR succeeds on a and gives true.
        boolean includeAll = interpreter == RuleSet.Mode.AND;
        for (String tag : emitter) {
            boolean matched = false;
            for (String checkTag : tagList) {
                if (checkTag.equals(tag)) {
                    matched = true;
                    break;
                }
            }

            // 不满足and的条件
            if (includeAll && !matched) {
                return false;
            }

            // 只要满足一个条件
            if (!includeAll && matched) {
                return true;
            }
        }

        // The loop finished without an early return: for AND this means every tag matched, and for
        // OR it means none did.
        return includeAll;
    }

    /**
     * 有子规则时加入嵌套规则集，否则为该项的标签列表加入一条自定义规则。
     */
    private void addRule(RuleSet.Builder ruleSet, RuleSet.Mode outerMode, ContentTagRuleItem item) {
        if (item.rules != null && item.rules.size() > 0) {
            ruleSet.add(buildRuleSet(item.condition, item.rules));
        } else if (item.tags != null && item.tags.size() > 0) {
            final List<String> itemTags = item.tags;
            // The leaf reads this filter's tags when it is evaluated and matches with the mode of
            // the enclosing set. An item with neither rules nor tags adds nothing.
            ruleSet.add(new CustomRule() {
                @Override
                public boolean matches() {
                    return TagRuleFilter.this.matchTags(outerMode, itemTags, TagRuleFilter.this.tags);
                }
            });
        }
    }

    private RuleSet buildRuleSet(String conditions, final List<ContentTagRuleItem> list) {
        // condition 为 "and" 时使用 AND 模式，否则使用 OR 模式
        final RuleSet.Mode conditionsMode = "and".equals(conditions) ? RuleSet.Mode.AND : RuleSet.Mode.OR;
        RuleSet.Builder builder = new RuleSet.Builder(conditionsMode);

        // 循环中的对象是嵌套的rules的集合，需要循环进行处理如下：
        for (ContentTagRuleItem item : list) {
           addRule(builder, conditionsMode, item);
        }
        return builder.build();
    }

    /**
     * 根据 applyTo 判断内容是否适用于该设备。
     *
     * @param deviceId  设备 id，currentType 为 "device" 时使用。
     * @param deviceTag 设备标签，currentType 为 "tag" 时使用。
     * @return 内容适用于该设备时为 {@code true}。
     */
    public boolean appliesToDevice(String deviceId, List<String> deviceTag) {
        // No applyTo, or an empty currentApplyTo, means the content applies everywhere.
        if (applyTo != null && !TextUtils.isEmpty(applyTo.currentApplyTo)) {
            boolean conditions = false;
            if ("device".equals(applyTo.currentType)) {
                conditions = applyTo.checkDeviceId(deviceId);
            } else if ("tag".equals(applyTo.currentType)
                    && deviceTag != null && deviceTag.size() > 0
                    && applyTo.currentTags != null && applyTo.currentTags.size() > 0) {
                // Tag mode needs non-empty device and target tag lists. Otherwise conditions stays
                // false, so "in" rejects and "nin" accepts.
                for (String tag : deviceTag) {
                    if (applyTo.checkDeviceTag(tag)) {
                        conditions = true;
                        break;
                    }
                }
            }

            // currentApplyTo 为 "in" 时，匹配才适用
            if ("in".equals(applyTo.currentApplyTo)) {
                return conditions;
            }

            // currentApplyTo 为 "nin" 时，结果取反
            if ("nin".equals(applyTo.currentApplyTo)) {
                return !conditions;
            }
        }
        // Any currentApplyTo other than "in" or "nin" also lets the content through.
        return true;
    }

    public boolean allowsContent(ContentTagRule cTagRule) {
        if (cTagRule == null) {
            return true;
        }

        boolean isAllowed = true;

        // inclusion check
        if (cTagRule.inclusionTags != null) {
            // Returns false before the exclusion check, so untagged content is rejected by any
            // inclusion rule.
            if (tags == null) {
                // 规则要求包含标签，但内容没有标签
                return false;
            }

            final RuleSet ruleSet = toRuleSet(cTagRule.inclusionTags);
            if (ruleSet != null) {
                isAllowed = ruleSet.evaluate();
            }
        }

        // exclusion check
        boolean isExcluded = false;
        if (cTagRule.exclusionTags != null) {
            // Reached with null tags only when no inclusion rule exists, because that case has
            // already returned false.
            if (tags == null) {
                // 内容没有标签，不会被排除
                return true;
            }

            final RuleSet ruleSet = toRuleSet(cTagRule.exclusionTags);
            if (ruleSet != null) {
                isExcluded = ruleSet.evaluate();
            }
        }

        // For example, inclusion true and exclusion true gives false. A missing rule set leaves
        // its default, which is allowed and not excluded.
        return isAllowed && !isExcluded;
    }
}
