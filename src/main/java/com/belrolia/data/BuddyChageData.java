/*
 * Pairs a BuddyVO with either a group or a subgroup; each constructor sets one of them and leaves
 * the other null.
 */
package com.belrolia.data;

public class BuddyChageData
{
    public GroupVO groupVO;
    public SubgroupVO subgroupVO;
    public BuddyVO buddyVO;

    public BuddyChageData( GroupVO groupVO, BuddyVO buddyVO ) {
        this.groupVO = groupVO;
        this.buddyVO = buddyVO;
    }

    public BuddyChageData( SubgroupVO subgroupVO, BuddyVO buddyVO ) {
        this.subgroupVO = subgroupVO;
        this.buddyVO = buddyVO;
    }
}
