package com.ap.android.trunk.sdk.ad.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class WeightedRandom {

    private static Random random = new Random(System.currentTimeMillis());

    private static String pickWeighted(String[] values, int[] weights) {
        if (values == null || weights == null) {
            return null;
        }
        List<String> valueList = Arrays.asList(values);
        List<Integer> weightList = new ArrayList<>();
        for (int weight : weights) {
            weightList.add(weight);
        }
        return pickWeighted(valueList, weightList);
    }

    private static String pickWeighted(List<String> values, List<Integer> weights) {
        // A size mismatch yields null instead of a pick.
        if (values == null || values.size() != weights.size()) {
            return null;
        }
        int totalWeight = 0;
        for (Integer weight : weights) {
            totalWeight += weight;
        }
        if (totalWeight == 0) {
            return null;
        }
        int weightNum = 0;
        // The pick lies in [1, totalWeight], one outcome per unit of weight. For example, with
        // weights {2,3}: picks 1 to 2 return the first item, and picks 3 to 5 return the second.
        int pick = random.nextInt(totalWeight) + 1;
        // Walk the weights until the random pick falls into one of them.
        while (pick > 0) {
            pick -= weights.get(weightNum);
            if (pick <= 0) {
                break;
            }
            weightNum += 1;
        }
        return values.get(weightNum);
    }

    public static String pickWeighted(WeightedItem... args) {
        List<String> values = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        for (WeightedItem arg : args) {
            // Disabled items and items with non-positive weight are dropped. If none remain, the
            // total is 0 and the result is null.
            if (!arg.enabled || arg.weight <= 0) {
                continue;
            }
            values.add(arg.value);
            weights.add(arg.weight);
        }
        return pickWeighted(values, weights);
    }
}
