/*
 * Builds a round of ten random paths over a 3x3 grid whose cells are numbered 0 to 8. The
 * constructor fills three pools of base paths of four, five and six cells, all starting at cell 0.
 * generate picks three paths from the first pool, three from the second and four from the third,
 * then passes each through transform, which applies a random rotation, a random mirror and, about
 * half the time, a reversal.
 */
package jp.rallelin.isbs.lightspeedswipe;

final class SequenceGenerator {
	private int seqA[][];
	private int seqB[][];
	private int seqC[][];
	
	// 3x3の座標列をランダムに回転・鏡映・逆順にした座標列を返す関数
	private static int[] transform(int baseArray[])
	{
		// 回転テーブル（0度・90度・180度・270度）
		int rotationList [][] = new int[4][];
		
		// Each table maps a cell to its image, so rotationList[k][c] is where cell c lands. For
		// example, table 1 sends 0 to 6 and 2 to 0. The centre cell 4 never moves.
		rotationList[0] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
		rotationList[1] = new int[]{6, 3, 0, 7, 4, 1, 8, 5, 2};
		rotationList[2] = new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0};
		rotationList[3] = new int[]{2, 5, 8, 1, 4, 7, 0, 3, 6};
		
		// 鏡映テーブル（なし・上下・左右）
		int mirrorList[][] = new int[3][];
		mirrorList[0] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
		mirrorList[1] = new int[]{6, 7, 8, 3, 4, 5, 0, 1, 2};
		mirrorList[2] = new int[]{2, 1, 0, 5, 4, 3, 8, 7, 6};
		
		// ステップ1: 回転
		int index = (int) Math.floor(Math.random() * rotationList.length);
		
		int pointFrame[] = new int[baseArray.length];
		for(int i = 0; i < pointFrame.length; ++i)
		{
			pointFrame[i] = rotationList[index][baseArray[i]];
		}
		
		int rtnData[] = new int[pointFrame.length];
		// ステップ2: 鏡映
		index = (int) Math.floor(Math.random() * mirrorList.length);
		for(int i = 0; i < rtnData.length; ++i)
		{
			rtnData[i] = mirrorList[index][pointFrame[i]];
		}
		
		// ステップ3: 裏返し 0.5以下はしない
		if(Math.random() > 0.5)
		{
			int a = 0;
			int b = rtnData.length - 1;
			// Swapping the ends and moving inward reverses the array in place; for an odd length
			// the middle cell stays where it is.
			while(a < b)
			{
				int tmp = rtnData[a];
				rtnData[a] = rtnData[b];
				rtnData[b] = tmp;
				// 反転する
				++a;
				--b;
			}
		}
		// Example: base {0,3,6,7} with rotation 1 gives {6,7,8,5}, mirror 2 then gives {8,7,6,3},
		// and reversal gives {3,6,7,8}. The output has the input's length, and any cell outside 0
		// to 8 would throw.
		return rtnData;
	}
	
	public int[][] generate()
	{
		// Each call builds new arrays, so callers may change them without affecting the pools.
		int[][] retVal = new int[][]
		{
			transform(seqA[(int) Math.floor(Math.random() * seqA.length)]),
			transform(seqA[(int) Math.floor(Math.random() * seqA.length)]),
			transform(seqA[(int) Math.floor(Math.random() * seqA.length)]),
			transform(seqB[(int) Math.floor(Math.random() * seqB.length)]),
			transform(seqB[(int) Math.floor(Math.random() * seqB.length)]),
			transform(seqB[(int) Math.floor(Math.random() * seqB.length)]),
			transform(seqC[(int) Math.floor(Math.random() * seqC.length)]),
			transform(seqC[(int) Math.floor(Math.random() * seqC.length)]),
			transform(seqC[(int) Math.floor(Math.random() * seqC.length)]),
			transform(seqC[(int) Math.floor(Math.random() * seqC.length)]),
		};
		return retVal;
	}
	
	public SequenceGenerator()
	{
		// 3x3グリッド上の基本経路（4点）
		seqA = new int[][]
		{
			new int[]{0, 3, 6, 7},
			new int[]{0, 3, 4, 7},
			new int[]{0, 3, 4, 7},
			new int[]{0, 3, 4, 5},
			new int[]{0, 3, 4, 1},
		};
		
		// 3x3グリッド上の基本経路（5点）
		seqB = new int[][]
		{
			new int[]{0, 3, 6, 7, 8},
			new int[]{0, 3, 6, 7, 4},
			new int[]{0, 3, 4, 7, 6},
			new int[]{0, 3, 4, 7, 8},
			new int[]{0, 3, 4, 5, 8},
			new int[]{0, 3, 4, 5, 2},
			new int[]{0, 3, 4, 1, 2},
		};
		
		// 3x3グリッド上の基本経路（6点）
		seqC = new int[][]
 		{
			new int[]{0, 3, 6, 7, 8, 5},
			new int[]{0, 3, 6, 7, 4, 5},
			new int[]{0, 3, 6, 7, 4, 1},
			new int[]{0, 3, 4, 7, 8, 5},
			new int[]{0, 3, 4, 5, 8, 7},
			new int[]{0, 3, 4, 5, 2, 1},
			new int[]{0, 3, 4, 1, 2, 5},
 		};
	}
}
