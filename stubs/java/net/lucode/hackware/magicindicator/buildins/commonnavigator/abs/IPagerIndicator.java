/*
 * Stand-in for MagicIndicator's IPagerIndicator, because MagicIndicator is served by no reachable
 * registry. The marker type of a pager title bar's indicator; no member of it is called here.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * It declares none of MagicIndicator's page callbacks.
 */
public interface IPagerIndicator {
}
