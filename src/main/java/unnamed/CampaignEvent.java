/*
 * Analytics event that adds a campaign and a deep-link referrer to the context data its parent
 * builds.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;

public class CampaignEvent extends AbstractNamedEvent {

    protected String campaign;
    protected String deepLinkReferrer;


    public CampaignEvent(String name, String deepLinkReferrer, String campaign){
        super(name);
        this.campaign = campaign;
        this.deepLinkReferrer = deepLinkReferrer;
    }

    @Override
    protected void addContextData(Map<String, String> keyValuePairs) {
        super.addContextData(keyValuePairs);
        // isNotEmpty skips null and "" but lets whitespace through, so a value of " " is still
        // sent.
        if(StringUtils.isNotEmpty(campaign)) {
            keyValuePairs.put("rei.campaign", campaign);
        }
        if(StringUtils.isNotEmpty(deepLinkReferrer)) {
            keyValuePairs.put("rei.deepLinkReferrer", deepLinkReferrer);
        }
    }
}
