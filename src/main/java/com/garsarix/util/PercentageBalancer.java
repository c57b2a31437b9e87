package com.garsarix.util;

import com.garsarix.screen.widget.GhostSlotWidget;
import com.garsarix.screen.widget.InteractivePercentageBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles percentage rebalancing when users adjust individual slider percentages.
 * Maintains the constraint that total percentages must equal 100%.
 */
public class PercentageBalancer {

    /**
     * When a user changes a percentage, this method redistributes the
     * difference among other unlocked blocks, one point at a time.
     */
    public static void handlePercentageChange(List<GhostSlotWidget> slots,
            List<InteractivePercentageBar> percentageBars,
            int changedSlot, int oldValue, int newValue) {
        if (oldValue == newValue) return;

        int diff = oldValue - newValue;
        List<Integer> otherSlots = new ArrayList<>();

        for (int i = 0; i < slots.size(); i++) {
            if (i != changedSlot && slots.get(i).hasGhostStack() && !percentageBars.get(i).isLocked()) {
                otherSlots.add(i);
            }
        }

        if (otherSlots.isEmpty()) {
            // If no others, revert to old value to maintain total
            percentageBars.get(changedSlot).setPercentage(oldValue);
            return;
        }

        if (diff <= 0) {
            // User increased the value -> take one point at a time from the highest other block
            int toReduce = Math.abs(diff);
            // Each pass moves exactly one point from the largest other block above 1, so repeated
            // increases shave the biggest blocks evenly. No block drops below 1 this way.
            for (int i = 0; i < toReduce; i++) {
                int maxSlot = -1;
                int maxValue = 0;
                for (int slot : otherSlots) {
                    int val = percentageBars.get(slot).getPercentage();
                    if (val > 1 && val > maxValue) {
                        maxValue = val;
                        maxSlot = slot;
                    }
                }
                // maxSlot stays -1 only when every other unlocked block is already at 1. The loop
                // then stops early instead of driving a block to 0.
                if (maxSlot != -1) {
                    percentageBars.get(maxSlot).setPercentage(percentageBars.get(maxSlot).getPercentage() - 1);
                } else {
                    // Nothing more to reduce; give the changed block whatever is left of 100
                    int total = 0;
                    // Locked blocks are summed here too. The changed block gets 100 minus
                    // everything else, even if that is less than the value the user asked for.
                    for (int j = 0; j < slots.size(); j++) {
                        if (j != changedSlot && slots.get(j).hasGhostStack()) {
                            total += percentageBars.get(j).getPercentage();
                        }
                    }
                    percentageBars.get(changedSlot).setPercentage(100 - total);
                    break;
                }
            }
        } else {
            // User decreased the value -> give one point at a time to the lowest other block
            for (int i = 0; i < diff; i++) {
                // Each point goes to the current smallest block. On a tie the earliest slot in
                // otherSlots wins, because the comparison is strict.
                int minSlot = -1;
                int minValue = Integer.MAX_VALUE;
                for (int slot : otherSlots) {
                    int val = percentageBars.get(slot).getPercentage();
                    if (val < minValue) {
                        minValue = val;
                        minSlot = slot;
                    }
                }
                if (minSlot != -1) {
                    percentageBars.get(minSlot).setPercentage(percentageBars.get(minSlot).getPercentage() + 1);
                }
            }
        }

        // Validate total equals 100
        int total = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).hasGhostStack()) {
                total += percentageBars.get(i).getPercentage();
            }
        }
        // The point-by-point passes can leave the total off 100, for example when locked blocks
        // plus the new value already exceed it. This pass puts the whole error on one unlocked
        // block.
        if (total != 100) {
            // Fix by adjusting the first available unlocked block if possible
            if (!otherSlots.isEmpty()) {
                int target = -1;
                // When over 100, the target must be above 1 so that subtracting has room. The
                // result is still clamped at 1, so the total can stay above 100.
                if (total > 100) {
                    for (int slot : otherSlots) {
                        if (percentageBars.get(slot).getPercentage() > 1) {
                            target = slot;
                            break;
                        }
                    }
                } else {
                    // When under 100, the first unlocked block absorbs the shortfall. Adding can
                    // never push it below 1.
                    target = otherSlots.get(0);
                }
                if (target != -1) {
                    int adjustment = 100 - total;
                    int currentValue = percentageBars.get(target).getPercentage();
                    percentageBars.get(target).setPercentage(Math.max(1, currentValue + adjustment));
                }
            }
        }
    }

    /**
     * Redistribute percentages after block add/remove while preserving locked
     * blocks.
     */
    public static void redistributeAfterBlockChange(List<GhostSlotWidget> slots,
            List<InteractivePercentageBar> percentageBars) {
        int lockedTotal = 0;
        List<Integer> flexibleSlots = new ArrayList<>();

        // Calculate locked percentage
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).hasGhostStack()) {
                if (percentageBars.get(i).isLocked()) {
                    lockedTotal += percentageBars.get(i).getPercentage();
                } else {
                    flexibleSlots.add(i);
                }
            }
        }

        // If we have flexible slots and there's percentage to distribute
        if (!flexibleSlots.isEmpty() && lockedTotal < 100) {
            int remainingPercentage = 100 - lockedTotal;
            // The first remainder slots get one extra point each. For example, 70 remaining over 3
            // flexible slots gives 24, 23, 23.
            int basePercentage = remainingPercentage / flexibleSlots.size();
            int extraPercentage = remainingPercentage % flexibleSlots.size();

            for (int i = 0; i < flexibleSlots.size(); i++) {
                int slotIndex = flexibleSlots.get(i);
                int percentage = basePercentage + (i < extraPercentage ? 1 : 0);
                // When flexible slots outnumber the remaining points, the base share is 0 and the
                // clamp raises it to 1. The total can then exceed 100.
                percentageBars.get(slotIndex).setPercentage(Math.max(1, percentage));
            }
        } else if (!flexibleSlots.isEmpty()) {
            // Locked blocks already take 100% or more, reset locks and redistribute
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).hasGhostStack()) {
                    percentageBars.get(i).setLocked(false);
                }
            }
            equalDistribution(slots, percentageBars);
        }
    }

    /**
     * Distributes percentages equally among all active blocks.
     */
    public static void equalDistribution(List<GhostSlotWidget> slots,
            List<InteractivePercentageBar> percentageBars) {
        int activeSlots = 0;
        for (GhostSlotWidget slot : slots) {
            if (slot.hasGhostStack())
                activeSlots++;
        }

        if (activeSlots == 0)
            return;

        // For example, 3 active blocks get 34, 33, 33. The extra points go to the earliest active
        // slots. With more than 100 active blocks, some get 0.
        int basePercentage = 100 / activeSlots;
        int remainder = 100 % activeSlots;

        int distributed = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).hasGhostStack()) {
                int percentage = basePercentage + (distributed < remainder ? 1 : 0);
                percentageBars.get(i).setPercentage(percentage);
                distributed++;
            }
        }
    }
}
